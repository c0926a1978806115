/*
 * Date picker made of year, month and day drop-downs plus a checkbox that shows or hides all
 * three. Its value reads like 2020-Mar-5, or is empty while the parts are hidden. The lists are
 * built during the base constructor. The starting date comes from the value attribute or from
 * today, the year list spans three years before to ten after, and the day list is fitted to the
 * month and leap year. Changing the year or month rebuilds the day list while keeping the chosen
 * day, and only picking a day raises the value-entered event.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.netbeans.lib.awtextra.AbsoluteConstraints;

public class PdtDate extends PdtControl {

    /**
     * The three lists have no initializers, so the ones created while the superclass constructor
     * runs are not reset afterwards.
     */
    private Choice year;
    private Choice month;
    private Choice day;
    /**
     * Map from month name to number, shared by all instances. Every build refills it with the same
     * twelve entries, so repeated builds leave it unchanged.
     */
    private static HashMap yearMonths = new HashMap(12);

    public PdtDate(XmlNode control_config) {
        super(control_config);
    }

    /**
     * Empty whenever any part is hidden, for example after the checkbox is cleared.
     */
    public String getValue() {
        if (year.isVisible() && month.isVisible() && day.isVisible())
        {
            return year.getSelectedItem() + "-" + month.getSelectedItem() + "-" + day.getSelectedItem();
        }
        else
            return "";
    }

    /**
     * Takes a value in the form getValue returns: "2020-Mar-5" shows and selects that date, and ""
     * hides the parts. The day list is rebuilt for the month, with the given day first.
     */
    public void setValue(Object input) {
        String date = (String) input;
        boolean shown = !date.trim().equals("");
        year.setVisible(shown);
        month.setVisible(shown);
        day.setVisible(shown);
        if (shown) {
            // The text needs all three parts, or nextToken throws NoSuchElementException.
            StringTokenizer tokeniser = new StringTokenizer(date, "-");
            year.select(tokeniser.nextToken());
            month.select(tokeniser.nextToken());
            // The given day goes in first so it stays selected; populateDay then appends the
            // month's days and drops the duplicate.
            day.removeAll();
            day.addItem(tokeniser.nextToken());
            populateDay();
        }
    }

    public void buildSpecificControl() {
        if (control_config.attributes.get("name") != null && !(((String) control_config.attributes.get("name")).trim().equals(""))) {
            // The date is built in this panel, which carries the control's name.
            setName((String) control_config.attributes.get("name"));

            //Create year drop down.
            year = new Choice();
            // Each part's name is the control name plus _year, _month or _day, which
            // itemStateChanged uses to tell the lists apart.
            year.setName((String) control_config.attributes.get("name") + "_year");
            year.addItemListener(this);
            year.addKeyListener(this);
            year.setFont(getTextFont());


            //Create month drop down.
            month = new Choice();
            month.setName((String) control_config.attributes.get("name") + "_month");
            month.addItemListener(this);
            month.addKeyListener(this);
            month.setFont(getTextFont());

            day = new Choice();
            day.setName((String) control_config.attributes.get("name") + "_day");
            day.addItemListener(this);
            day.addKeyListener(this);
            day.setFont(getTextFont());


            // Must run before getMonth or populateDay, because both look names up in the map.
            setYearMonths();

            int currentYear;
            String currentMonth;
            int currentDay;

            //If we had a default value specified in the config
            //use it,else default to the current date
            if (control_config.attributes.get("value") != null && !(((String) control_config.attributes.get("value")).trim().equals("")))
            {
                // The value must have a numeric year and day, for example 2021-Jul-4; any other
                // text in those places makes parseInt throw NumberFormatException.
                String date = (String) control_config.attributes.get("value");
                StringTokenizer tokeniser = new StringTokenizer(date, "-");
                currentYear = Integer.parseInt(tokeniser.nextToken());
                currentMonth = tokeniser.nextToken();
                currentDay = Integer.parseInt(tokeniser.nextToken());

            } else {
                Calendar calendar = Calendar.getInstance();
                currentYear = calendar.get(Calendar.YEAR);
                // Calendar months count from zero, and getMonth(int) adds one, so 0 becomes Jan.
                currentMonth = getMonth(calendar.get(Calendar.MONTH));
                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            }

            //Populate year drop down 
            year.addItem("" + currentYear);
            // The starting year was added first, and a Choice selects its first item, so that year
            // stays selected. For 2024 the list ends as 2024, 2021, 2022, 2023, then 2025 up to
            // 2034.
            this.populateYear(currentYear, 3, 10, year);

            //Populate month drop down
            month.addItem(currentMonth);
            this.populateMonth();

            //Populate day drop down

            day.addItem("" + currentDay);
            this.populateDay();


            AbsoluteConstraints year_constraints = new AbsoluteConstraints(PdtWorkSpace.instance.widest_label, 0);
            this.add(year, year_constraints);

            // The parts sit at fixed offsets from widest_label: month at +51, day at +98 (33 + 41
            // + 24) and the checkbox at +137 (105 + 32).
            AbsoluteConstraints month_constraints = new AbsoluteConstraints(PdtWorkSpace.instance.widest_label + 51, 0);
            this.add(month, month_constraints);

            AbsoluteConstraints day_constraints = new AbsoluteConstraints(PdtWorkSpace.instance.widest_label + 33 + 41 + 24, 0);
            this.add(day, day_constraints);


            // Starts checked. Its item events reach itemStateChanged, which toggles the parts by
            // their visibility rather than by this box's state.
            Checkbox show_hide_date = new Checkbox("", true);
            show_hide_date.addItemListener(this);
            AbsoluteConstraints show_hide_constraints = new AbsoluteConstraints(PdtWorkSpace.instance.widest_label + 105 + 32, 0);
            this.add(show_hide_date, show_hide_constraints);

            AbsoluteConstraints label_constraints = new AbsoluteConstraints(0, 0);
            // The label is added here because this class does not call drawControl.
            this.add(label, label_constraints);

        } else {
            throw new Error("Error while creating control .... control doesn't have a name.");
        }

    }

    /**
     * Changing the year or month rebuilds the day list, keeping the selected day first while the
     * month has it. Picking a day raises the value change. The checkbox toggles all three parts
     * together.
     */
    public void itemStateChanged(ItemEvent e) {

        // Sources are told apart by exact class name, so only the plain AWT Choice and Checkbox
        // classes match.
        if (e.getSource().getClass().getName().equals("java.awt.Choice")) {
            Choice clickedItem = (Choice) e.getSource();

            if (clickedItem.getName().equals(year.getName()) ||
                    clickedItem.getName().equals(month.getName())) {
                // The selected day is kept as the first entry. If Feb is picked while 30 is
                // chosen, the list ends on 28 or 29 instead.
                String currentDay = day.getSelectedItem();
                day.removeAll();
                day.addItem(currentDay);
                populateDay();
            } else {
                // Only the day list reaches this branch, because year and month changes are caught
                // above.
                valueEntered();
            }

        } else if (e.getSource().getClass().getName().equals("java.awt.Checkbox")) {
            // The visibility of the parts, not the checkbox state, decides the toggle, and no
            // value-entered event is raised here.
            if (day.isVisible() && month.isVisible() && year.isVisible()) {
                day.setVisible(false);
                month.setVisible(false);
                year.setVisible(false);

            } else {
                day.setVisible(true);
                month.setVisible(true);
                year.setVisible(true);
            }
        }

    }

    private void setYearMonths() {
        yearMonths.put("Jan", "1");
        yearMonths.put("Feb", "2");
        yearMonths.put("Mar", "3");
        yearMonths.put("Apr", "4");
        yearMonths.put("May", "5");
        yearMonths.put("Jun", "6");
        yearMonths.put("Jul", "7");
        yearMonths.put("Aug", "8");
        yearMonths.put("Sep", "9");
        yearMonths.put("Oct", "10");
        yearMonths.put("Nov", "11");
        yearMonths.put("Dec", "12");
    }

    /**
     * Reverse lookup by value; for example, 2 becomes Mar. Numbers outside 0 to 11 give null.
     */
    private String getMonth(int month) {
        // * Months start from zero ....so get One based month numbers for the
        //hash map
        month++;
        Iterator iterate = yearMonths.entrySet().iterator();
        while (iterate.hasNext()) {
            Map.Entry me = (Map.Entry) iterate.next();
            if (("" + month).equals(me.getValue().toString())) {
                return me.getKey().toString();
            }
        }
        return null;
    }

    /**
     * Returns the month number for a short name, for example 9 for Sep, or -1 for an unknown name.
     */
    private int getMonth(String month) {
        Iterator iterate = yearMonths.entrySet().iterator();
        while (iterate.hasNext()) {
            Map.Entry me = (Map.Entry) iterate.next();
            if (month.equals(me.getKey().toString())) {
                return Integer.parseInt(me.getValue().toString());
            }
        }
        return -1;
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, and 1900 is not.
     */
    private boolean isLeapYear(int year) {
        if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends days 1 to n for the selected month. Below month 8, February has 28 or 29 days, odd
     * months have 31 and even months 30. From month 8 on, even months have 31 and odd months 30,
     * so Sep gives 30. The list must already hold the kept day as its only entry.
     */
    private void populateDay() {
        int currentMonth = getMonth(month.getSelectedItem());
        int currentYear = Integer.parseInt(year.getSelectedItem());
        if (currentMonth < 8) {
            if (currentMonth == 2) {
                if (isLeapYear(currentYear)) {
                    for (int i = 1; i < 30; i++) {
                        day.addItem("" + i);
                    }
                } else {
                    for (int i = 1; i < 29; i++) {
                        day.addItem("" + i);

                    }
                }
            } else {
                if (currentMonth % 2 == 1) {
                    for (int i = 1; i < 32; i++) {
                        day.addItem("" + i);
                    }
                } else {
                    for (int i = 1; i < 31; i++) {
                        day.addItem("" + i);
                    }
                }
            }
        } else {
            if (currentMonth % 2 == 0) {
                for (int i = 1; i < 32; i++) {
                    day.addItem("" + i);
                }
            } else {
                //30 days
                for (int i = 1; i < 31; i++) {
                    day.addItem("" + i);
                }
            }
        }
        // The kept first entry also came again in the month's own list. A kept day the month lacks
        // (31 after a change to February) gives way to the month's last day.
        int kept = Integer.parseInt(day.getItem(0));
        // With the kept entry at index 0, index k holds day k. For example, keeping 5 in a 30-day
        // month gives 31 items, and the second 5 is removed.
        if (kept < day.getItemCount()) {
            day.remove(kept);
        } else {
            day.remove(0);
            day.select(day.getItemCount() - 1);
        }
    }

    private void populateMonth() {
        // Adds the twelve names in calendar order except the selected one, so starting from Mar
        // the list reads Mar, Jan, Feb, Apr and on to Dec.
        if (!month.getSelectedItem().equals("Jan")) {
            month.addItem("Jan");
        }
        if (!month.getSelectedItem().equals("Feb")) {
            month.addItem("Feb");
        }
        if (!month.getSelectedItem().equals("Mar")) {
            month.addItem("Mar");
        }
        if (!month.getSelectedItem().equals("Apr")) {
            month.addItem("Apr");
        }
        if (!month.getSelectedItem().equals("May")) {
            month.addItem("May");
        }
        if (!month.getSelectedItem().equals("Jun")) {
            month.addItem("Jun");
        }
        if (!month.getSelectedItem().equals("Jul")) {
            month.addItem("Jul");
        }
        if (!month.getSelectedItem().equals("Aug")) {
            month.addItem("Aug");
        }
        if (!month.getSelectedItem().equals("Sep")) {
            month.addItem("Sep");
        }
        if (!month.getSelectedItem().equals("Oct")) {
            month.addItem("Oct");
        }
        if (!month.getSelectedItem().equals("Nov")) {
            month.addItem("Nov");
        }
        if (!month.getSelectedItem().equals("Dec")) {
            month.addItem("Dec");
        }
    }

    //Adds the years before origin, then the years after it up to origin + rangeWidth
    private void populateYear(int origin, int startValue, int rangeWidth, Choice yearDropDown) {
        // The recursion walks insertionValue upward from origin - startValue. Years below origin
        // are added, origin itself is skipped by switching startValue to -1, and years above
        // origin are added until origin + rangeWidth + 1 is reached.
        int insertionValue = origin - startValue;
        if (insertionValue < origin) {
            startValue--;

            yearDropDown.addItem("" + insertionValue);

            populateYear(origin, startValue, rangeWidth, yearDropDown);

        } else if (insertionValue == origin) {
            startValue = -1;

            populateYear(origin, startValue, rangeWidth, yearDropDown);

        } else if (insertionValue >= (origin + rangeWidth + 1)) {
            //Range complete
        } else {

            startValue--;
            yearDropDown.addItem("" + insertionValue);
            populateYear(origin, startValue, rangeWidth, yearDropDown);

        }
    }

    /**
     * Returning the panel means isInputValid reports the control's own name, which
     * buildSpecificControl sets on the panel.
     */
    public Component getNativeControl() {
        return this;
    }

    public boolean isInputControl() {
        return true;
    }

    /**
     * The empty body means Enter, Tab and the arrow keys on the parts neither move focus, raise
     * the value-entered event nor scroll.
     */
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Focuses only the year list. Unlike the base version, it does not reset the screen monitor or
     * record the active control.
     */
    public void setFocus() {
        this.year.requestFocus();
    }
}
