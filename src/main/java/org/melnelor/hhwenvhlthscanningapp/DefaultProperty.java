package org.melnelor.hhwenvhlthscanningapp;

/*
 * The defaults chosen on the start screen, as DBHelper.getTopDefaultData reads them. They stay
 * empty until a default is saved.
 */
public class DefaultProperty {
    public String facility = "";
    public String eventType = "";
    public String operator = "";
    public String eventDate = "";
}
