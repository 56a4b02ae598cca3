/*
 * Supplies the fixed list of profession choices. getinstence builds a new ArrayList of seven Data
 * entries with ids "0" through "6" in display order, from 高三 down to 其他. The static data field is
 * one list shared across the whole class and is separate from the list getinstence returns.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfessionObject extends BaseObject {

    public static ArrayList<Data> data;

    public static class Data implements Serializable {
        public String professionid;
        public String professionname;
    }

    /**
     * Each call builds and returns a fresh list, so one caller's changes never reach another's.
     * Ids are Strings, so compare them with equals; for example "3" pairs with 初中.
     */
    public static ArrayList<Data> getinstence() {
        ArrayList<Data> list = new ArrayList<>();
        Data data1 = new Data();
        data1.professionid = "0";
        data1.professionname = "高三";
        list.add(data1);

        Data data2 = new Data();
        data2.professionid = "1";
        data2.professionname = "高二";
        list.add(data2);


        Data data3 = new Data();
        data3.professionid = "2";
        data3.professionname = "高一";
        list.add(data3);


        Data data4 = new Data();
        data4.professionid = "3";
        data4.professionname = "初中";
        list.add(data4);

        Data data5 = new Data();
        data5.professionid = "4";
        data5.professionname = "大学";
        list.add(data5);

        Data data6 = new Data();
        data6.professionid = "5";
        data6.professionname = "老师";
        list.add(data6);

        Data data7 = new Data();
        data7.professionid = "6";
        data7.professionname = "其他";
        list.add(data7);

        return list;
    }
}
