/*
 * Room converters that store an ArrayList<String> as a JSON array string using Gson and read it
 * back.
 */
package com.meldatia.sahara.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DBTypeConverters {

    @TypeConverter
    public static ArrayList<String> fromString(String value) {
        // The anonymous TypeToken keeps ArrayList<String> available at runtime, which Gson needs
        // to build a typed list. A null input yields null.
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromArrayList(ArrayList<String> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
