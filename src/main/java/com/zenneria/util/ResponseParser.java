/*
 * Turns JSON response bodies from the API into model objects, one static method per endpoint. Each
 * list method reads the array under a fixed key, maps every element field by field into a new
 * model instance and returns a raw ArrayList, sorting categories and dishes with their
 * comparators. All methods share the same failure contract: null input gives null, and any
 * JSONException, from malformed text, a missing array or a missing or mistyped field read with
 * getInt, getDouble or getString, is printed and turns the whole result into null. Fields read
 * with optString may be absent without failing the parse.
 */
package com.zenneria.util;

import com.zenneria.model.Category;
import com.zenneria.model.CategoryComparator;
import com.zenneria.model.Dish;
import com.zenneria.model.DishAddition;
import com.zenneria.model.DishComparator;
import com.zenneria.model.MenuTime;
import com.zenneria.model.Payment;
import com.zenneria.model.Printer;
import com.zenneria.model.Room;
import com.zenneria.model.ShopInfo;
import com.zenneria.model.Staff;
import com.zenneria.model.TableInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {
    /**
     * Every element of the contact array writes into the same ShopInfo, so the last element wins;
     * an empty array returns a ShopInfo on which no setter was called.
     */
    public static ShopInfo parseContact(String jsonStr, int lan) {
        if (null == jsonStr)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jarr = jsonObject.getJSONArray("contact");
            ShopInfo shopInfo = new ShopInfo();
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObj = jarr.getJSONObject(i);
                shopInfo.setAddress(jsonObj.optString("address"));
                shopInfo.setCity(jsonObj.optString("city"));
                shopInfo.setCountry(jsonObj.optString("country"));
                shopInfo.setCurrency(jsonObj.optString("currency"));
                shopInfo.setEmail(jsonObj.optString("email"));
                shopInfo.setMobile(jsonObj.optString("mobile"));
                shopInfo.setCompanyName(jsonObj.optString("company_name"));
                shopInfo.setPostcode(jsonObj.optString("postcode"));
                shopInfo.setTelephone(jsonObj.optString("telephone"));
                // tax and service_charge are required integers; a missing or non-numeric value
                // aborts the parse and the method returns null even though other fields were
                // already set.
                shopInfo.setTax(jsonObj.getInt("tax"));
                shopInfo.setServiceCharge(jsonObj.getInt("service_charge"));
                // Only lan 1 reads printer_lan; any other lan stores the fixed placeholder text
                // instead of a server value.
                if (lan == 1)
                    shopInfo.setPrinterLanguage(jsonObj.optString("printer_lan"));
                else
                    shopInfo.setPrinterLanguage("no value for en");
            }
            return shopInfo;

        } catch (JSONException e) {
            // Errors are only printed, never rethrown, so every caller must handle a null return.
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList parseTables(String jsonStr) {
        // Null input short-circuits before any parsing; an empty table array yields an empty list,
        // not null.
        if (null == jsonStr)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ArrayList lsTable = new ArrayList();
            // A reply lacking the table key throws and returns null, so callers cannot tell it
            // apart from malformed JSON.
            JSONArray jarr = jsonObject.getJSONArray("table");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObj = jarr.getJSONObject(i);
                jsonObj.toString();
                TableInfo table = new TableInfo();
                // id is required, while table_name and room tolerate absence; one malformed table
                // discards the whole list rather than skipping that entry.
                table.setTableId(jsonObj.getInt("id"));
                table.setTableName(jsonObj.optString("table_name"));
                table.setTableRoom(jsonObj.optString("room"));
                lsTable.add(table);
            }
            return lsTable;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList parseCategories(String jsonStr) {
        if (null == jsonStr)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ArrayList lsCategory = new ArrayList();
            JSONArray jarr = jsonObject.getJSONArray("category");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObj = jarr.getJSONObject(i);
                jsonObj.toString();
                Category category = new Category();
                category.setCategoryId(jsonObj.getInt("id"));
                category.setCategoryName(jsonObj.optString("category_name"));
                category.setCategoryInfo(jsonObj.optString("category_info"));
                // category_order and linked_menu_time are required ints, so every category must
                // carry both for the list to parse.
                category.setCategoryOrder(jsonObj.getInt("category_order"));
                category.setLinkedMenuTime(jsonObj.getInt("linked_menu_time"));

                lsCategory.add(category);
            }
            // Sorting happens after all elements are read, so the returned order is whatever
            // CategoryComparator defines, not the server's array order.
            Collections.sort(lsCategory, new CategoryComparator());
            return lsCategory;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList parseDishes(String jsonStr) {
        if (null == jsonStr)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ArrayList lsDishes = new ArrayList();
            JSONArray jarr = jsonObject.getJSONArray("dish");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObj = jarr.getJSONObject(i);
                jsonObj.toString();
                Dish dish = new Dish();
                // linked_category is stored as the dish's category id and is required, like id,
                // dish_order and dish_printer_id.
                dish.setCategoryId(jsonObj.getInt("linked_category"));
                dish.setDishId(jsonObj.getInt("id"));
                dish.setDishName(jsonObj.optString("dish_name"));
                dish.setDishInfo(jsonObj.optString("dish_info"));
                dish.setDishOrder(jsonObj.getInt("dish_order"));
                // dish_price is read as a double and photo with getString, so both are mandatory,
                // whereas thumbnail may be missing.
                dish.setDishPrice(jsonObj.getDouble("dish_price"));
                dish.setPhoto(jsonObj.getString("photo"));
                dish.setDishPrinterId(jsonObj.getInt("dish_printer_id"));
                dish.setThumbnail(jsonObj.optString("thumbnail"));
                lsDishes.add(dish);
            }

            // As with categories, the list is reordered by DishComparator before returning.
            Collections.sort(lsDishes, new DishComparator());
            return lsDishes;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList parseDishAdditions(String jsonStr) {
        if (null == jsonStr)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ArrayList lsDishAdditions = new ArrayList();
            // Additions are read from the dish_addit array; subdish_group and price are required.
            JSONArray jarr = jsonObject.getJSONArray("dish_addit");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObj = jarr.getJSONObject(i);
                jsonObj.toString();
                DishAddition dishAddition = new DishAddition();
                dishAddition.setDishAdditionalInfo(jsonObj.optString("dish_additional_info"));
                // dish_linked holds the parent dish id and id the addition's own id; this list is
                // returned in server order, unsorted.
                dishAddition.setDishId(jsonObj.getInt("dish_linked"));
                dishAddition.setSubdishId(jsonObj.getInt("id"));
                dishAddition.setSubdishGroup(jsonObj.getInt("subdish_group"));
                dishAddition.setPrice(jsonObj.getDouble("price"));
                lsDishAdditions.add(dishAddition);
            }
            return lsDishAdditions;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList parsePrinters(String jsonStr) {
        if (null == jsonStr)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ArrayList lsPrinters = new ArrayList();
            JSONArray jarr = jsonObject.getJSONArray("printer");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObj = jarr.getJSONObject(i);
                jsonObj.toString();
                Printer printer = new Printer();
                // Only id is required; printer_name and printer_type are optional strings.
                printer.setPrinterId(jsonObj.getInt("id"));
                printer.setPrinterName(jsonObj.optString("printer_name"));
                printer.setPrinterType(jsonObj.optString("printer_type"));
                lsPrinters.add(printer);
            }
            return lsPrinters;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for null input or a parse failure, including a missing code; an empty string
     * when code is non-zero; and msg only when code is 0. For {"code":0,"msg":"ok"} the result is
     * "ok", for {"code":2} it is an empty string.
     */
    public static String parseResultMessage(String jsonStr) {
        if (null == jsonStr)
            return null;

        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("code");
            // Set only after code is parsed, so a missing code leaves result null and lets callers
            // tell a malformed reply from a rejected one.
            result = "";
            if (code == 0)
                result = jsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String parseNowHour(String jsonStr) {
        if (null == jsonStr)
            return null;

        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString means a missing nowHour key does not fail; only malformed JSON leaves the
            // result null.
            result = jsonObject.optString("nowHour");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static ArrayList parsePayments(String jsonStr) {
        if (null == jsonStr)
            return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jarr = jsonObject.getJSONArray("payment");
            ArrayList lsPayment = new ArrayList();

            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObj = jarr.getJSONObject(i);
                Payment payment = new Payment();
                // id and user_id are both required ints; payment_type is optional.
                payment.setId(jsonObj.getInt("id"));
                payment.setUserId(jsonObj.getInt("user_id"));
                payment.setPaymentType(jsonObj.optString("payment_type"));
                lsPayment.add(payment);
            }
            return lsPayment;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList parseUsers(String jsonStr) {
        if (null == jsonStr)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ArrayList lsUser = new ArrayList();
            JSONArray jarr = jsonObject.getJSONArray("user");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObj = jarr.getJSONObject(i);
                jsonObj.toString();
                Staff employee = new Staff();
                employee.setId(jsonObj.getInt("id"));
                employee.setUserId(jsonObj.getInt("user_id"));
                employee.setUsername(jsonObj.optString("user"));
                // The pin field is stored through setPassword, while user goes to the username.
                employee.setPassword(jsonObj.optString("pin"));
                lsUser.add(employee);
            }
            return lsUser;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList parseRooms(String jsonStr) {
        if (null == jsonStr)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ArrayList lsRooms = new ArrayList();
            JSONArray jarr = jsonObject.getJSONArray("room");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObj = jarr.getJSONObject(i);
                jsonObj.toString();
                Room room = new Room();
                room.setRoomId(jsonObj.getInt("id"));
                // The room name comes from the key room, the same key parseTables reads for a
                // table's room.
                room.setRoomName(jsonObj.optString("room"));
                lsRooms.add(room);
            }
            return lsRooms;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList parseMenuTimes(String jsonStr) {
        if (null == jsonStr)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ArrayList lsMenuTimes = new ArrayList();
            JSONArray jarr = jsonObject.getJSONArray("menu_time");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObj = jarr.getJSONObject(i);
                jsonObj.toString();
                MenuTime menuTime = new MenuTime();
                menuTime.setId(jsonObj.getInt("id"));
                menuTime.setName(jsonObj.optString("name"));
                // Times and days are copied as raw strings with no format or range checks here.
                menuTime.setFromTime(jsonObj.optString("from_time"));
                menuTime.setToTime(jsonObj.optString("to_time"));
                menuTime.setFromDay(jsonObj.optString("from_day"));
                menuTime.setToDay(jsonObj.optString("to_day"));
                lsMenuTimes.add(menuTime);
            }

            // An empty menu_time array returns an empty list, which differs from the null produced
            // on any failure.
            return lsMenuTimes;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
