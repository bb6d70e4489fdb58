/*
 * Mutable description of one document prompt. It holds id, type, order, question and locale, the
 * persistent, optional and index-aware flags, origin, response type and data providers. Type,
 * origin and response type take the codes in the nested PromptType, PromptOrigin and
 * PromptResponseType interfaces.
 */
package com.torvevia.sdk.plugin.desktop.webi;

public interface IWebiDocPrompt
{
    String getID();

    void setID(String param);

    int getType();

    void setType(int param);

    boolean isPersistent();

    void setPersistent(boolean param);

    int getOrder();

    void setOrder(int param);

    boolean isOptional();

    void setOptional(boolean param);

    int getOrigin();

    void setOrigin(int param);

    String getQuestion();

    void setQuestion(String param);

    boolean hasIndexAware();

    void setIndexAware(boolean param);

    /**
     * Data providers are read by index below getDataProviderCount, but written through a single
     * string setter.
     */
    int getDataProviderCount();

    String getDataProvider(int idx);

    void setDataProvider(String param);
    String getLocale();

    void setLocale(String param);

    int getResponseType();

    void setResponseType(int param);

    interface PromptResponseType
    {
        int LIST = 0;
        int UNIQUE = 1;
    }

    interface PromptOrigin
    {
        int UNIVERS = 0;
        int USERS = 1;
    }

    interface PromptType
    {
        int DATE = 0;
        int NUMBER = 1;
        int TEXT = 2;
    }

}
