/*
 * Plain constants naming kinds of adapter items, with no fields or behaviour of their own.
 */
package com.dalrevex.gsapp.adapter;

public enum AdapterEnum {
    Service_All_Activity,
    Service_My_Activity,
    Service_Site_List,
    Home_Service_Action,
    Home_Type_Water_Fall,
    Matrix_Type_Action,
    Choose_Area,
    Message_Type,
    My_Item_Type,
    Local_Item_Type
}
