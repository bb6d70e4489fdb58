/*
 * Declares the text formatting for one kind of data change: a data option picks the kind, then
 * come font style, underline, strikethrough, and foreground and background colours given as red,
 * green and blue parts. Each colour also has a flag for using the default instead. A set of these
 * formats holds one per data option.
 */
package com.torvevia.sdk.plugin.desktop.webintelligence;

import com.dranetor.sdk.exception.SDKException;

/**
 * This interface is used to describe a Web Intelligence document 
 * TDC format, one per data option.
 */
public interface IWebTDCFormat   
{

    /**
     * Codes for the five kinds of change; the shown implementation rejects any option outside 0 to
     * 4 with InvalidArg.
     */
    public static final  class DataOption
    {
        public static final int Insertions = 0;
        public static final int Deletions = 1;
        public static final int Changes = 2;
        public static final int IncreasedValues = 3;
        public static final int DecreasedValues = 4;
    };

    /**
     * Codes read and written through getFontSelection and setFontSelection.
     */
    public static final  class FontStyle
    {
        public static final int Normal = 0;
        public static final int Bold = 1;
        public static final int Italic =2;
        public static final int BoldItalic =3;
    };
    
    public int getDataOption();

    public void setDataOption(int dataoption) throws SDKException;

    public boolean getChkUnderline() throws SDKException;

    public void setChkUnderline(boolean underline) throws SDKException;

    public int getFontSelection() throws SDKException;

    public void setFontSelection(int font_selection) throws SDKException;

    public boolean getChkStrikethrough() throws SDKException;

    public void setChkStrikethrough(boolean strike) throws SDKException;

    public boolean getChkForeDefault() throws SDKException;

    public void setChkForeDefault(boolean fore_default) throws SDKException;

    /**
     * Each colour is split into three int parts, with a separate default flag per colour read
     * through getChkForeDefault and getChkBackDefault.
     */
    public int getForeRed() throws SDKException;

    public void setForeRed(int fore_red) throws SDKException;

    public int getForeGreen() throws SDKException;
    public void setForeGreen(int fore_green) throws SDKException;

    public int getForeBlue() throws SDKException;
    public void setForeBlue(int fore_blue) throws SDKException;

    public boolean getChkBackDefault() throws SDKException;

    public void setChkBackDefault(boolean back_default) throws SDKException;

    public int getBackRed() throws SDKException;
    public void setBackRed(int back_red) throws SDKException;

    public int getBackGreen() throws SDKException;
    public void setBackGreen(int back_green) throws SDKException;

    public int getBackBlue() throws SDKException;
    public void setBackBlue(int back_blue) throws SDKException;
};
