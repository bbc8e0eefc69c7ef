/*
 * One page of bills. getItems swaps a null list for an empty one and stores that list.
 */
package com.obvirio.wallet.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页账单。没有记录时 items 为空列表，不为 null。
 */
public class BillListModel {

    private List<BillModel> items;

    public List<BillModel> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }
}
