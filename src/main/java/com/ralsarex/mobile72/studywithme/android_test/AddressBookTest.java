/*
 * Prints the pinyin of two sample names, then sorts the names with a Chinese-locale Collator and
 * prints the result. Nothing is asserted, so the test passes unless a call throws.
 */
package com.ralsarex.mobile72.studywithme.android_test;

import android.test.AndroidTestCase;

import com.ralsarex.mobile72.studywithme.utils.PinYinUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 测试通讯录
 */
public class AddressBookTest extends AndroidTestCase{
    public void test(){
        ArrayList<String> mMap = new ArrayList<String>();
        mMap.add("王小明");
        mMap.add("李思雨");
        String lname = "王小明";
        String rname = "李思雨";
        String lpinyin = PinYinUtils.getPinYinString(lname);
        String rpinyin = PinYinUtils.getPinYinString(rname);
        System.out.println(lpinyin);
        System.out.println(rpinyin);
        // The comparator asks for a Collator on every comparison, so the order follows Chinese
        // collation rules rather than the UTF-16 code order of plain String.compareTo.
        Collections.sort(mMap,new Comparator<String>(){
            @Override
            public int compare(String lhs, String rhs) {
                return Collator.getInstance(Locale.CHINESE).compare(lhs, rhs);
            }
        });
        System.out.println(mMap.toString());
    }

}
