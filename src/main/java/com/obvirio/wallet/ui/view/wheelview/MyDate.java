/*
 * Builds year and month entries for a wheel picker through CurrencyWheelView.IData. A year fills
 * only the first wheel's name and id, and each nested Month fills only the second wheel's.
 * getMyDateList turns a year/month range into an ordered list of years, with the first and last
 * years trimmed to the requested months. A toYear of Integer.MAX_VALUE makes the range end at the
 * system calendar's current month and appends a sentinel entry after it.
 */
package com.obvirio.wallet.ui.view.wheelview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyDate implements CurrencyWheelView.IData {
    private int year;
    private List<Month> monthList;

    /**
     * 整年
     */
    public MyDate(int year) {
        this.year = year;
        this.monthList = new ArrayList();
        for (int month = 1; month <= 12; month++) {
            monthList.add(new Month(month));
        }
    }

    /**
     * 某一年的第几个月到第几个月
     */
    public MyDate(int year, int startMonth, int endMonth) {
        this.year = year;
        this.monthList = new ArrayList();
        // Both bounds are inclusive. If startMonth > endMonth, the year gets an empty month list.
        for (int month = startMonth; month <= endMonth; month++) {
            monthList.add(new Month(month));
        }
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<Month> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<Month> monthList) {
        this.monthList = monthList;
    }


    @Override
    public String getOneWheelName() {
        // Integer.MAX_VALUE is the sentinel year that getMyDateList appends for an open-ended
        // range. It is shown with the label text instead of a number.
        return year == Integer.MAX_VALUE ? "至今" : year + "";
    }

    @Override
    public String getTwoWheelName() {
        // A year provides no name for the second and third wheels, and returns 0 as their ids.
        return null;
    }

    @Override
    public String getThreeWheelName() {
        return null;
    }

    @Override
    public Integer getOneWheelId() {
        return year;
    }

    @Override
    public Integer getTwoWheelId() {
        return 0;
    }

    @Override
    public Integer getThreeWheelId() {
        return 0;
    }

    class Month implements CurrencyWheelView.IData {
        private int month;

        public Month(int month) {
            this.month = month;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        @Override
        public String getOneWheelName() {
            return null;
        }

        @Override
        public String getTwoWheelName() {
            return month + "";
        }

        @Override
        public String getThreeWheelName() {
            return null;
        }

        @Override
        public Integer getOneWheelId() {
            return 0;
        }

        @Override
        public Integer getTwoWheelId() {
            return month;
        }

        @Override
        public Integer getThreeWheelId() {
            return 0;
        }
    }

    /**
     * 获取年月
     */
    public final static ArrayList<MyDate> getMyDateList(int fromYear, int toYear, int fromMonth, int toMonth) {
        ArrayList<MyDate> dateList = new ArrayList<>();
        // A reversed range returns an empty list, not an exception. This holds both for years and
        // for months within a single year.
        if (fromYear > toYear) {
            return dateList;
        }
        if (fromYear == toYear && fromMonth > toMonth) {
            return dateList;
        }
        // Integer.MAX_VALUE as toYear means "up to now"
        if (toYear == Integer.MAX_VALUE) {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so +1 matches the 1–12 month numbers used by Month.
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            if (fromYear == currentYear) {
                dateList.add(new MyDate(fromYear, fromMonth, currentMonth));
            } else {
                // Example: fromYear is one below the current year, fromMonth is 4 and the current
                // month is 6. This gives months 4–12, then the current year with months 1–6, then
                // the sentinel. If fromYear is after the current year, the loop never runs and
                // only months fromMonth–12 of fromYear are added.
                dateList.add(new MyDate(fromYear, fromMonth, 12));
                for (int year = fromYear + 1; year <= currentYear; year++) {
                    if (year == currentYear) {
                        dateList.add(new MyDate(year, 1, currentMonth));
                    } else {
                        dateList.add(new MyDate(year));
                    }

                }
            }
            // Added after the real years as a whole-year entry, whose first-wheel name becomes the
            // open-ended label.
            dateList.add(new MyDate(toYear));
        } else {
            if (fromYear == toYear) {
                dateList.add(new MyDate(fromYear, fromMonth, toMonth));
            } else {
                // Example: from month 3 of a year to month 5 two years later gives three entries:
                // months 3–12, months 1–12, and months 1–5.
                for (int year = fromYear; year <= toYear; year++) {
                    if (year == fromYear) {
                        dateList.add(new MyDate(year, fromMonth, 12));
                    } else if (year == toYear) {
                        dateList.add(new MyDate(year, 1, toMonth));
                    } else {
                        dateList.add(new MyDate(year, 1, 12));
                    }
                }
            }

        }


        return dateList;
    }
}
