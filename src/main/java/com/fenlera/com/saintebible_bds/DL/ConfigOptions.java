/*
 * Stores and reads the reader's settings and reading place as key-value pairs in one private
 * SharedPreferences file, named by PREFS_NAME. Every method looks the file up again from the held
 * Context, so separate ConfigOptions instances see the same values. Setters open an editor, put
 * one or more values and call apply(), which updates the in-memory copy at once and writes to disk
 * in the background. Getters return a fixed default when a key was never written. setCurrentVerse
 * and setLastPosition both write the last-position key, so whichever runs later wins.
 */
package com.fenlera.com.saintebible_bds.DL;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigOptions {
    /**
     * Name of the preferences file; changing it makes every getter return its default, because
     * values saved earlier stay in the file under the old name.
     */
    private static final String PREFS_NAME = "SANTA_BIBLIA_OPTIONS" ;

    /**
     * These strings are the names stored on disk; renaming one makes its getter fall back to the
     * default, since the old value stays under the old name.
     */
    private static final String KEY_TEXT_SIZE = "key_text_size";
    private static final String KEY_FIRST_EXECUTION = "key_first_execution";
    /**
     * Used by setSpeedAudio and getSpeedAudio to hold the reading speed as a float.
     */
    private static final String KEY_VOLUMEN_AUDIO = "key_volumen_audio";
    private static final String KEY_ALWAYS_ON_DISPLAY = "key_always_on_display";
    private static final String KEY_DARK_MODE = "key_dark_mode";
    private static final String KEY_DAILY_VERSE = "key_daily_verse";
    private static final String KEY_DAILY_VERSE_HOUR = "key_daily_verse_hour";
    private static final String KEY_DAILY_VERSE_MINUTE = "key_daily_verse_minute";
    private static final String KEY_TUTORIAL_SHOW = "key_tutorial_show";
    private static final String KEY_LAST_VERSE = "key_last_verse";
    private static final String KEY_LAST_CHAPTER = "key_last_chapter";
    private static final String KEY_LAST_BOOK = "key_last_book";
    /**
     * Written both by setCurrentVerse and by setLastPosition, and read by getLastPosition.
     */
    private static final String KEY_LAST_POSITION = "key_last_position";
    private static final String KEY_VERSION_APP = "key_app";
    private static final String KEY_READER_IND = "key_reader_ind";
    /**
     * Kept apart from KEY_LAST_POSITION, with its own default of 0 in getLastReadPosition.
     */
    private static final String KEY_LAST_READ_POSITION= "key_last_read_position";


    /**
     * Used only to look up the preferences file on each call.
     */
    private final Context context;

    public  ConfigOptions(Context context) {
        this.context = context;
    }

    public void setFirstExecution() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only true is ever stored, and no method here writes false, so once this runs
        // getFirstExecution keeps returning true.
        editor.putBoolean(KEY_FIRST_EXECUTION, true);
        editor.apply();
    }

    public Boolean getFirstExecution() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Returns false until setFirstExecution has run once.
        return settings.getBoolean(KEY_FIRST_EXECUTION, false);
    }

    public void setAlwaysOnDisplay(Boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // value is unboxed to boolean for putBoolean, so passing null throws NullPointerException
        // and nothing is saved.
        editor.putBoolean(KEY_ALWAYS_ON_DISPLAY, value);
        editor.apply();
    }


    public Boolean getAlwaysOnDisplay() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getBoolean(KEY_ALWAYS_ON_DISPLAY, false);
    }


    /* Key to save text size configuration preferential for user*/
    public void setTextSize( Integer value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // value is unboxed to int for putInt, so null throws NullPointerException before anything
        // is saved.
        editor.putInt(KEY_TEXT_SIZE, value);
        editor.apply();
    }

    public Integer getTextSize() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A text size of 18 is returned until setTextSize has stored a value.
        return settings.getInt(KEY_TEXT_SIZE, 18);
    }

    /* Key to save Dark Mode configuration preferential for user*/
    public void setDarkMode( boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_DARK_MODE, value);
        editor.apply();
    }

    public Boolean getDarkMode() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getBoolean(KEY_DARK_MODE, false);
    }

    /* Key to save Daily Verse configuration preferential for user*/
    public void setDailyVerse( boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_DAILY_VERSE, value);
        editor.apply();
    }

    public boolean getDailyVerse() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The daily verse setting reads as off until setDailyVerse has stored a value.
        return settings.getBoolean(KEY_DAILY_VERSE, false);
    }

    /* Key to save Time to show Daily Verse configuration preferential for user*/
    public void setDailyVerseHour( Integer hour, Integer minutes) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Hour and minute go through one editor and one apply(), so both change together in
        // memory.
        editor.putInt(KEY_DAILY_VERSE_HOUR, hour);
        editor.putInt(KEY_DAILY_VERSE_MINUTE, minutes);
        editor.apply();
    }

    /**
     * Returns one half of the saved time, chosen by Tipo. "hour" reads the hour key with default
     * 8, "minute" reads the minute key with default 30, and any other string leaves the result at
     * 0. With nothing saved, asking for "hour" and then "minute" gives 8 and 30, that is 08:30.
     * Tipo must not be null, because equals is called on it.
     */
    public Integer getDailyVerseHour(String Tipo) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        int returnparam=0;
        if (Tipo.equals("hour")){
            returnparam= settings.getInt(KEY_DAILY_VERSE_HOUR, 8);
        }else if (Tipo.equals("minute")){
            returnparam= settings.getInt(KEY_DAILY_VERSE_MINUTE, 30);
        }
        return returnparam;
    }


    /* Key to save Last Verse Viewer Configuration*/

    public void setCurrentVerse(Integer verseid, Integer ChapterId, String BookId, Integer position){
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // All four values share one editor, so the single apply() publishes verse, position,
            // chapter and book together; a null argument fails during unboxing before apply(), and
            // the exception is caught.
            editor.putInt(KEY_LAST_VERSE, verseid);
            editor.putInt(KEY_LAST_POSITION, position);
            editor.putInt(KEY_LAST_CHAPTER, ChapterId);
            editor.putString(KEY_LAST_BOOK, BookId);
            editor.apply();
        }catch (Exception e){
            e.getStackTrace();
        }
    }

    public int getLastVerse() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // With nothing saved, this and the two getters below describe the place book "Gen",
        // chapter 1, verse 1.
        return settings.getInt(KEY_LAST_VERSE, 1);
    }

    public int getLastChapter() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getInt(KEY_LAST_CHAPTER, 1);
    }

    public String getLastBook() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings.getString(KEY_LAST_BOOK, "Gen");
    }

    public Integer getLastPosition() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Returns -1 when neither setCurrentVerse nor setLastPosition has written a position.
        return settings.getInt(KEY_LAST_POSITION, -1);
    }

    /* Key to save audio reading speed*/
    public void setSpeedAudio(float progressFloat) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(KEY_VOLUMEN_AUDIO, progressFloat);
        editor.apply();
    }

    public float getSpeedAudio() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A speed of 0.83 is returned until setSpeedAudio has stored a value.
        return settings.getFloat(KEY_VOLUMEN_AUDIO, (float) 0.83);
    }

    public void setLastPosition(int position){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Overwrites the same key that setCurrentVerse writes, and leaves the saved verse, chapter
        // and book unchanged.
        editor.putInt(KEY_LAST_POSITION, position);
        editor.apply();
    }

    /*Key to show tutorial*/
    public void setTutorialShow( boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_TUTORIAL_SHOW, value);
        editor.apply();
    }

    public boolean getTutorialShow() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Returns false until setTutorialShow has stored a value.
        return settings.getBoolean(KEY_TUTORIAL_SHOW, false);
    }

    /*Key to save app version*/
    public int get_app_version() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Returns 0 until set_app_version has stored a number.
        return settings.getInt(KEY_VERSION_APP, 0);
    }

    public void set_app_version(int version) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_VERSION_APP, version);
        editor.apply();
    }

    /*Reader Indicator*/
    public Boolean getReaderInd() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Returns false until setReaderInd has stored a value.
        return settings.getBoolean(KEY_READER_IND, false);
    }

    public void setReaderInd(Boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // value is unboxed here, so null throws NullPointerException and nothing is saved.
        editor.putBoolean(KEY_READER_IND, value);
        editor.apply();
    }

    /*Key to save last position read*/
    public void setLastReadPosition(int position){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_LAST_READ_POSITION, position);
        editor.apply();
    }

    public Integer getLastReadPosition() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Returns 0 until setLastReadPosition has stored a value.
        return settings.getInt(KEY_LAST_READ_POSITION, 0);
    }

}
