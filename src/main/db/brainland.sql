-- Puzzle database of the app, built into res/raw/brainland with: sqlite3 <out> < brainland.sql
-- DatabaseOpenHelper copies it to databases/brainland.db; DatabaseProvider serves the tables.
-- Ten base puzzles per game (temp table b) are copied to levels 1..40: 5 rows a level, and
-- Utils.getCountVoprosInVictorina(level) rows on quiz levels (level % 5 = 0, victorina 'true').
-- Typed answers: lower-case words without digits, spaces, hyphens or the letter yo (the games' input
-- drops digits and punctuation and splits on spaces, commas and hyphens); several answers and
-- GEO options (compared ignoring case) are joined by ', ', the right GEO option first.
-- CRIPTO text: the answer is a random word longer than 2 letters, so no . ! ? : ; anywhere, and at
-- most one ', ' (quiz levels cipher each part alone; each part has 4 letters or more).
PRAGMA user_version = 1;
BEGIN;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE METAGRAMMA (_id INTEGER PRIMARY KEY, vopros TEXT NOT NULL, vopros_en TEXT NOT NULL,
  otvet TEXT NOT NULL, otvet_en TEXT NOT NULL, level INTEGER NOT NULL, type INTEGER NOT NULL, victorina TEXT NOT NULL);
CREATE TABLE GEO (_id INTEGER PRIMARY KEY, vopros TEXT NOT NULL, vopros_en TEXT NOT NULL,
  otvet TEXT NOT NULL, otvet_en TEXT NOT NULL, level INTEGER NOT NULL, type INTEGER NOT NULL, victorina TEXT NOT NULL);
CREATE TABLE TASK (_id INTEGER PRIMARY KEY, vopros TEXT NOT NULL, otvet TEXT NOT NULL,
  vopros_en TEXT NOT NULL, otvet_en TEXT NOT NULL, level INTEGER NOT NULL, victorina TEXT NOT NULL);
CREATE TABLE CHILD_TASK (_id INTEGER PRIMARY KEY, vopros TEXT NOT NULL, otvet TEXT NOT NULL,
  vopros_en TEXT NOT NULL, otvet_en TEXT NOT NULL, level INTEGER NOT NULL, victorina TEXT NOT NULL);
CREATE TABLE CRIPTO (_id INTEGER PRIMARY KEY, vopros TEXT NOT NULL, vopros_en TEXT NOT NULL,
  level INTEGER NOT NULL, victorina TEXT NOT NULL);
CREATE TABLE USER (_id INTEGER PRIMARY KEY AUTOINCREMENT, type_game INTEGER, level INTEGER,
  count_answers INTEGER, use_tip INTEGER, time INTEGER, replay INTEGER);
CREATE TABLE INFO (_id INTEGER PRIMARY KEY, version INTEGER);
INSERT INTO INFO (version) VALUES (1);

-- g: M metagramma (type = array_anagrams_types index), G geo (type = array_geo_types index),
-- T task, C child task, K cripto; n: 0..9.
CREATE TEMP TABLE b (g TEXT, n INTEGER, vopros TEXT, otvet TEXT, vopros_en TEXT, otvet_en TEXT, type INTEGER);
INSERT INTO b VALUES
('M',0,'С буквой К я мяукаю, с буквой Р я ем.','кот, рот','Unscramble: RBZAE','zebra',0),
('M',1,'С буквой Д в нем живут, с буквой С в реке плывут.','дом, сом','Unscramble: PLEAP','apple',1),
('M',2,'С буквой К бодаюсь, с буквой Р в саду цвету.','коза, роза','Unscramble: SILDAN','island',2),
('M',3,'С буквой Ы боюсь кота, с буквой И люблю мед.','мышка, мишка','Unscramble: KEYMON','monkey',0),
('M',4,'С буквой Л на грядке расту, с буквой Ж над грядкой жужжу.','лук, жук','Unscramble: SEECHE','cheese',1),
('M',5,'С буквой Д светло вокруг, с буквой П в лесу сижу.','день, пень','Unscramble: TANOMUIN','mountain',2),
('M',6,'С буквой Т в конце строки стою, с буквой Б воду храню.','точка, бочка','Unscramble: TIBRAB','rabbit',0),
('M',7,'С буквой Д рыбу ловлю, с буквой Т по пруду плыву.','удочка, уточка','Unscramble: NABANA','banana',1),
('M',8,'С буквой Ж суп едят, с буквой Д по реке плывут.','ложка, лодка','Unscramble: BRAINOW','rainbow',2),
('M',9,'С буквой Г я высокая, с буквой Н в меня лиса прячется.','гора, нора','Unscramble: TLETUR','turtle',0),
('G',0,'Столица Франции?','Париж, Лион, Марсель, Ницца','The capital of France?','Paris, Lyon, Marseille, Nice',0),
('G',1,'Столица Японии?','Токио, Осака, Киото','The capital of Japan?','Tokyo, Osaka, Kyoto',0),
('G',2,'Столица Италии?','Рим, Милан, Неаполь, Турин','The capital of Italy?','Rome, Milan, Naples, Turin',0),
('G',3,'Столица Канады?','Оттава, Торонто, Монреаль, Ванкувер','The capital of Canada?','Ottawa, Toronto, Montreal, Vancouver',0),
('G',4,'Самая длинная река Европы?','Волга, Дунай, Рейн','The longest river of Europe?','Volga, Danube, Rhine',2),
('G',5,'На какой реке стоит Лондон?','Темза, Сена','Which river flows through London?','Thames, Seine',2),
('G',6,'Какая река течет через Египет?','Нил, Амазонка, Конго','Which river flows through Egypt?','Nile, Amazon, Congo',2),
('G',7,'Самый большой океан?','Тихий, Атлантический, Индийский, Северный Ледовитый','The largest ocean?','Pacific, Atlantic, Indian, Arctic',4),
('G',8,'Самая большая страна?','Россия, Канада, Китай','The largest country?','Russia, Canada, China',1),
('G',9,'Самая высокая гора мира?','Эверест, Эльбрус, Килиманджаро, Монблан','The highest mountain of the world?','Everest, Elbrus, Kilimanjaro, Mont Blanc',3),
('T',0,'Что можно увидеть с закрытыми глазами?','сон','What can you see with your eyes closed?','dream',0),
('T',1,'Какая цифра становится больше, если ее перевернуть?','шесть','Which digit gets bigger when turned upside down?','six',0),
('T',2,'Сколько месяцев в году имеют двадцать восемь дней?','двенадцать','How many months of the year have twenty eight days?','twelve',0),
('T',3,'У отца Мэри пять дочерей: Чача, Чече, Чичи, Чочо. Как зовут пятую?','мэри','The father of Mary has five daughters: Nana, Nene, Nini, Nono. What is the name of the fifth?','mary',0),
('T',4,'Что принадлежит вам, но другие пользуются этим чаще?','имя','What belongs to you, but others use it more than you do?','name',0),
('T',5,'Что имеет клавиши, но не открывает замков?','пианино','What has keys but opens no locks?','piano',0),
('T',6,'Чем больше из нее берешь, тем больше она становится. Что это?','яма','The more you take from it, the bigger it gets. What is it?','hole',0),
('T',7,'Что идет вверх и вниз, но не двигается с места?','лестница','What goes up and down but never moves?','stairs',0),
('T',8,'Какое слово всегда пишется неправильно?','неправильно','Which word is always spelled incorrectly?','incorrectly',0),
('T',9,'Что можно нарушить, даже не прикасаясь к этому?','обещание','What can you break without touching it?','promise',0),
('C',0,'Сидит дед, во сто шуб одет. Кто его раздевает, тот слезы проливает.','лук','It has many skins and makes you cry when you cut it.','onion',0),
('C',1,'Не лает, не кусает, а в дом не пускает.','замок','It does not bark or bite, but it keeps strangers out of the house.','lock',0),
('C',2,'Висит груша, нельзя скушать.','лампочка','It hangs like a pear, you cannot eat it, but it gives light.','bulb',0),
('C',3,'Кто утром ходит на четырех ногах, днем на двух, а вечером на трех?','человек','What walks on four legs in the morning, on two at noon and on three in the evening?','man',0),
('C',4,'Без окон, без дверей, полна горница людей.','огурец','It is green outside, full of seeds inside and good in a salad.','cucumber',0),
('C',5,'Два кольца, два конца, посередине гвоздик.','ножницы','Two rings, two ends and a nail in the middle.','scissors',0),
('C',6,'Красная девица сидит в темнице, а коса на улице.','морковь','An orange girl sits in the ground, and her green braid is outside.','carrot',0),
('C',7,'Ходят, а с места не сходят.','часы','It has a face and two hands, but no arms or legs.','clock',0),
('C',8,'Летом серый, зимой белый, уши длинные.','заяц','Grey in summer, white in winter, with long ears.','hare',0),
('C',9,'Чем больше сохнет, тем мокрее становится.','полотенце','What gets wetter the more it dries?','towel',0),
('K',0,'Тише едешь, дальше будешь','','Slow and steady wins the race','',0),
('K',1,'Без труда не вытащишь и рыбку из пруда','','No pain no gain','',0),
('K',2,'Семь раз отмерь, один раз отрежь','','Look before you leap','',0),
('K',3,'Век живи, век учись','','Live and learn','',0),
('K',4,'Друзья познаются в беде','','A friend in need is a friend indeed','',0),
('K',5,'Делу время, потехе час','','Business before pleasure','',0),
('K',6,'Утро вечера мудренее','','The morning is wiser than the evening','',0),
('K',7,'Повторение мать учения','','Practice makes perfect','',0),
('K',8,'Под лежачий камень вода не течет','','A rolling stone gathers no moss','',0),
('K',9,'Лучше поздно, чем никогда','','Better late than never','',0);

-- p: which base puzzle (n) each level gets; consecutive n from a start that moves by 3 a level.
CREATE TEMP TABLE p AS
WITH RECURSIVE lv(l) AS (SELECT 1 UNION ALL SELECT l + 1 FROM lv WHERE l < 40),
  k(k) AS (SELECT 0 UNION ALL SELECT k + 1 FROM k WHERE k < 9)
SELECT l, k, ((l - 1) * 3 + k) % 10 AS n, CASE WHEN l % 5 = 0 THEN 'true' ELSE 'false' END AS v
FROM lv, k
WHERE k < CASE WHEN l % 5 = 0 THEN 5 + (l >= 15) + (l >= 25) + (l >= 30) + (l >= 35) + (l >= 40) ELSE 5 END;

INSERT INTO METAGRAMMA (vopros, vopros_en, otvet, otvet_en, level, type, victorina)
  SELECT vopros, vopros_en, otvet, otvet_en, l, type, v FROM p JOIN b USING (n) WHERE g = 'M' ORDER BY l, k;
INSERT INTO GEO (vopros, vopros_en, otvet, otvet_en, level, type, victorina)
  SELECT vopros, vopros_en, otvet, otvet_en, l, type, v FROM p JOIN b USING (n) WHERE g = 'G' ORDER BY l, k;
INSERT INTO TASK (vopros, otvet, vopros_en, otvet_en, level, victorina)
  SELECT vopros, otvet, vopros_en, otvet_en, l, v FROM p JOIN b USING (n) WHERE g = 'T' ORDER BY l, k;
INSERT INTO CHILD_TASK (vopros, otvet, vopros_en, otvet_en, level, victorina)
  SELECT vopros, otvet, vopros_en, otvet_en, l, v FROM p JOIN b USING (n) WHERE g = 'C' ORDER BY l, k;
INSERT INTO CRIPTO (vopros, vopros_en, level, victorina)
  SELECT vopros, vopros_en, l, v FROM p JOIN b USING (n) WHERE g = 'K' ORDER BY l, k;
COMMIT;
