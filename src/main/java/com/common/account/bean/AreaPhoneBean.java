package com.common.account.bean;

import java.util.Comparator;

/**
 * One entry of the phone area-code list.
 */
public class AreaPhoneBean {
    public String name;
    public String name_py;
    public String firstSpell;
    public String code;
    public String locale;

    /**
     * Orders the list by the name's pinyin (or the English name), ignoring case.
     */
    public static class ComparatorPY implements Comparator<AreaPhoneBean> {
        @Override
        public int compare(AreaPhoneBean a, AreaPhoneBean b) {
            // name_py must be non-null in both entries, or compare throws a NullPointerException.
            return a.name_py.compareToIgnoreCase(b.name_py);
        }
    }
}
