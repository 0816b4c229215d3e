/*
 * Reads game data stored as XML: table elements hold column elements, and each column's first
 * attribute names a field. getTaskItem loads a level's questions from a compiled XML resource
 * chosen by game type and level, and turns each table into a TaskItem for the device's language;
 * for TYPE_GAME_5 it first encodes the question through Cripto. getUserInfo reads saved progress
 * from a stream and groups one InfoItem per table by game type. Both walk the pull parser event by
 * event: a column start tag picks which field the following text fills, and the end of a table
 * builds an item from the fields as they stand.
 */
package org.welletra.brainland.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.welletra.brainland.items.InfoItem;
import org.welletra.brainland.items.TaskItem;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser
{
    /**
     * Resource-name prefixes, one per game type, chosen by getNameByType.
     */
    public static final String TYPE_1 = "metagramma";
    public static final String TYPE_2 = "child_task";
    public static final String TYPE_3 = "geo";
    public static final String TYPE_4 = "task";
    public static final String TYPE_5 = "cripto";

    public static final String XML_FIRST_START_TAG = "<database>";
    public static final String XML_FIRST_END_TAG = "</database>";
    public static final String XML_TABLE_START_TAG = "<table>";
    public static final String XML_TABLE_END_TAG = "</table>";

    /**
     * An unknown type returns an empty string, so getTaskItem then looks up a resource named only
     * "_" plus the level.
     */
    private static String getNameByType(int type)
    {
        String name = "";

        switch (type)
        {
            case Constants.TYPE_GAME_1:
                name = TYPE_1;
                break;

            case Constants.TYPE_GAME_2:
                name = TYPE_2;
                break;

            case Constants.TYPE_GAME_3:
                name = TYPE_3;
                break;

            case Constants.TYPE_GAME_4:
                name = TYPE_4;
                break;

            case Constants.TYPE_GAME_5:
                name = TYPE_5;
                break;
        }

        return name;
    }

    /**
     * Returns the level's items in file order. Parsing exceptions are caught, so a broken file
     * yields the items built before the error.
     */
    public static ArrayList<TaskItem> getTaskItem(int id_game, int level, Context context)
    {
        ArrayList<TaskItem> array = new ArrayList<TaskItem>();

        String vopros = "", otvet = "";
        String vopros_en = "", otvet_en = "";
        String type = "";
        String column = "";

        // The resource name is the prefix, an underscore and the level, so TYPE_GAME_3 at level 7
        // gives "geo_7". It is looked up among this package's xml resources.
        String file = getNameByType(id_game) + "_" + level;
        int resID = context.getResources().getIdentifier(file, "xml", "org.welletra.brainland");

        // This lookup sits outside the try, so a missing resource throws to the caller instead of
        // returning an empty list.
        XmlResourceParser parser = context.getResources().getXml(resID);

        try
        {
            // Each pass reads the current event and next() at the bottom of the loop advances, so
            // each event is handled once.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (parser.getEventType() == XmlPullParser.START_TAG)
                {
                    if (parser.getName().equals("column"))
                    {
                        // Only the first attribute is read, so its position, not its name, decides
                        // the field.
                        column = parser.getAttributeValue(0);
                    }
                }
                else if (parser.getEventType() == XmlPullParser.END_TAG)
                {
                    // Field values are not cleared between tables, so a table that lacks a column
                    // reuses the text the previous table gave it.
                    if (parser.getName().equals("table"))
                    {
                        TaskItem item;

                        // Cripto items ignore the answer columns. The answer is the word picked
                        // out of the question, and the item also records that word's position.
                        if (id_game == Constants.TYPE_GAME_5)
                        {
                            // The word and its position must be taken from the plain question
                            // of the locale before the next line puts its encoded form in vopros,
                            // which both locales then show.
                            String[] array_word = Cripto.getWord(Utils.isRussia() ? vopros : vopros_en);
                            vopros = Cripto.getStringForCriptoType(Utils.isRussia() ? vopros : vopros_en, Cripto.getType(level));

                            if (Utils.isRussia())
                            {
                                item = new TaskItem(level, vopros, array_word[0], false);
                            }
                            else
                            {
                                item = new TaskItem(level, vopros, array_word[0], false);
                            }

                            // array_word[1] must be an integer string. A failure here ends the
                            // whole parse, keeping only the items already built.
                            item.setPosition(Integer.parseInt(array_word[1]));
                        }
                        else
                        {
                            // In the English locale, game 1 items also carry a numeric type, which
                            // is 0 when the text does not parse.
                            if (id_game == Constants.TYPE_GAME_1)
                            {
                                if (Utils.isRussia())
                                {
                                    item = new TaskItem(level, vopros, otvet, false);
                                }
                                else
                                {
                                    int typeInt = 0;

                                    try
                                    {
                                        typeInt = Integer.parseInt(type);
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }

                                    item = new TaskItem(level, vopros_en, otvet_en, false, typeInt);
                                }
                            }
                            else
                            {
                                if (Utils.isRussia())
                                {
                                    item = new TaskItem(level, vopros, otvet, false);
                                }
                                else
                                {
                                    item = new TaskItem(level, vopros_en, otvet_en, false);
                                }

                                // These items carry a type in both locales.
                                if (id_game == Constants.TYPE_GAME_3)
                                {
                                    int typeInt = 0;

                                    try
                                    {
                                        typeInt = Integer.parseInt(type);
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }

                                    item.setType(typeInt);
                                }
                            }
                        }

                        array.add(item);
                    }
                }
                else if (parser.getEventType() == XmlPullParser.TEXT)
                {
                    // Text is stored under the column opened most recently, and text for any other
                    // column name is ignored.
                    if (column.equals("vopros"))
                    {
                        vopros = parser.getText().trim();
                    }
                    else if (column.equals("otvet"))
                    {
                        otvet = parser.getText().trim();
                    }
                    else if (column.equals("vopros_en"))
                    {
                        vopros_en = parser.getText().trim();
                    }
                    else if (column.equals("otvet_en"))
                    {
                        otvet_en = parser.getText().trim();
                    }
                    else if (column.equals("type"))
                    {
                        type = parser.getText().trim();
                    }
                }

                parser.next();
            }
        }
        catch (Exception e)
        {
            // Any parse error ends the loop, and the method returns the items added before it.
            // finally closes the parser in every case.
            e.printStackTrace();
        }
        finally
        {
            parser.close();
        }

        return array;
    }

    /**
     * Adds one InfoItem per table to the list for its game type in array_item, creating the list
     * on a type's first entry, and returns the same map it was given. The stream is read but not
     * closed here.
     */
    public static HashMap<Integer, ArrayList<InfoItem>> getUserInfo(InputStream is, HashMap<Integer, ArrayList<InfoItem>> array_item)
    {
        String type = "", level = "", time = "", count_answer = "", tip = "", replay = "";
        String column = "";

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser detect it from the input.
            parser.setInput(is, null);

            while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (parser.getEventType() == XmlPullParser.START_TAG)
                {
                    if (parser.getName().equals("column"))
                    {
                        column = parser.getAttributeValue(0);
                    }
                }
                else if (parser.getEventType() == XmlPullParser.END_TAG)
                {
                    if (parser.getName().equals("table"))
                    {
                        // Any field that is missing or not an integer becomes 0, so a table
                        // without a type column is filed under type 0.
                        int type_i = 0, level_i = 0, time_i = 0, count_answer_i = 0, tip_i = 0, replay_i = 0;

                        try
                        {
                            type_i = Integer.parseInt(type);
                        }
                        catch (Exception ignored)
                        {
                        }

                        try
                        {
                            level_i = Integer.parseInt(level);
                        }
                        catch (Exception ignored)
                        {
                        }

                        try
                        {
                            time_i = Integer.parseInt(time);
                        }
                        catch (Exception ignored)
                        {
                        }

                        try
                        {
                            count_answer_i = Integer.parseInt(count_answer);
                        }
                        catch (Exception ignored)
                        {
                        }

                        try
                        {
                            tip_i = Integer.parseInt(tip);
                        }
                        catch (Exception ignored)
                        {
                        }

                        try
                        {
                            replay_i = Integer.parseInt(replay);
                        }
                        catch (Exception ignored)
                        {
                        }

                        InfoItem item = new InfoItem(level_i, time_i, count_answer_i, tip_i, replay_i);
                        ArrayList<InfoItem> array;

                        try
                        {
                            array = array_item.get(type_i);
                        }
                        catch (Exception ex)
                        {
                            array = new ArrayList<InfoItem>();
                        }

                        // first entry of this game type
                        if (array == null)
                        {
                            array = new ArrayList<InfoItem>();
                        }

                        array.add(item);
                        // Putting the list back is what stores a new list. For an existing list it
                        // stores the same reference again.
                        array_item.put(type_i, array);
                    }
                }
                else if (parser.getEventType() == XmlPullParser.TEXT)
                {
                    if (column.equals("type"))
                    {
                        type = parser.getText().trim();
                    }
                    else if (column.equals("level"))
                    {
                        level = parser.getText().trim();
                    }
                    else if (column.equals("time"))
                    {
                        time = parser.getText().trim();
                    }
                    else if (column.equals("count"))
                    {
                        // The "count" column fills count_answer, the answer count passed to
                        // InfoItem.
                        count_answer = parser.getText().trim();
                    }
                    else if (column.equals("tip"))
                    {
                        tip = parser.getText().trim();
                    }
                    else if (column.equals("replay"))
                    {
                        replay = parser.getText().trim();
                    }
                }

                parser.next();
            }
        }
        catch (Exception e)
        {
            // A failure stops parsing but keeps every item already merged into array_item.
            e.printStackTrace();
        }

        return array_item;
    }
}
