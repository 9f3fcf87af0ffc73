/*
 * Extends BaseModel with one data field. getData returns a Data that holds a Count summary and a
 * list of DataList entries. Count carries totals and header values such as buyer, order id and
 * farm name. Each DataList carries one entry's order ids, prices, pictures, status and edit/delete
 * flags. Most values are read-only; only Count.total and a few DataList fields have setters, so a
 * caller can overwrite them in place after the object is filled.
 */
package com.selsarix.anxincow.model;

import com.selsarix.library.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 购牛单model
 */

public class PurcharseCowListModel extends BaseModel {
    /**
     * Stays null unless assigned, and getData returns it as is, so callers must check for null
     * before reading counts or list.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * 购牛单数据详情Model
     */
    public class Data {
        /**
         * counts and list are filled separately, and nothing here ties the size of list to the
         * totals in counts.
         */
        private Count counts;
        private List<DataList> list;

        public Count getCounts() {
            return counts;
        }

        public List<DataList> getList() {
            return list;
        }
    }

    /**
     * 数量统计
     */
    public class Count {
        /**
         * 已转出的数量
         */
        private String outBeefNum;
        /**
         * 在群数量
         */
        private String inBeefNum;
        /**
         * 在列表数量
         */
        private String total;
        /**
         * 采购人
         */
        private String buyer;
        /**
         * 购入时间
         */
        private String buyTime;
        /**
         * 采购单号
         */
        private String orderId;
        /**
         * 创建时间
         */
        private String ctime;
        /**
         * 养殖厂名称
         */
        private String farmName;
        /**
         * mans and women are Strings with only getters. Like the other counts they are text and
         * must be parsed before any arithmetic.
         */
        private String mans;
        private String women;

        /**
         * The only setter in Count. It lets a caller overwrite total while inBeefNum, outBeefNum
         * and the rest keep their received values.
         */
        public void setTotal(String total) {
            this.total = total;
        }

        public String getTotal() {
            return total;
        }

        public String getMans() {
            return mans;
        }

        public String getWomen() {
            return women;
        }

        public String getFarmName() {
            return farmName;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getCtime() {
            return ctime;
        }

        public String getBuyTime() {
            return buyTime;
        }

        public String getInBeefNum() {
            return inBeefNum;
        }

        public String getOutBeefNum() {
            return outBeefNum;
        }

        public String getBuyer() {
            return buyer;
        }
    }

    /**
     * 统计下方的列表详情数据
     */
    public class DataList {
        /**
         * 销售总价
         */
        private String saleTotalPrice;
        /**
         * 销售单价
         */
        private String saleUnitPrice;
        /**
         * 销售订单编号
         */
        private String saleOrderId;
        /**
         * 接收反馈
         */
        private String receiveMissReason;
        /**
         * 接受日期
         */
        private String receiveTime;
        /**
         * 购入日期
         */
        private String buyTime;
        /**
         * 采购人
         */
        private String buyer;
        /**
         * 体重
         */
        private String weight;
        /**
         * 购入单编号
         */
        private String buyOrderId;
        /**
         * 转出单id
         */
        private String outOrderId;
        /**
         * 默认图片
         */
        private String defaultPic;
        /**
         * 牛编号
         */
        private String idno;
        /**
         * 性别
         */
        private String sex;
        /**
         * 状态
         */
        private int status;
        /**
         * 状态显示内容
         */
        private String statusDisplay;
        /**
         * 种类
         */
        private String kind;
        /**
         * 种类显示内容
         */
        private String kindDisplay;
        /**
         * 性别显示内容
         */
        private String sexDisplay;
        /**
         * 总价
         */
        private String totalPrice;
        /**
         * 是否可编辑
         */
        private boolean isEditable;
        /**
         * 是否可删除
         */
        private boolean isDeletable;
        /**
         * 图片集合
         */
        private ArrayList<String> photos;
        /**
         * 单价
         */
        private String unitPrice;

        /**
         * Has only a getter, so unlike idno it cannot be changed after the object is filled.
         */
        private String beefId;

        /**
         * 供方机构简称
         */
        private String sourceName;

        /**
         * 供方联系电话
         */
        private String sourcePhone;

        public String getBeefId() {
            return beefId;
        }

        public String getIdno() {
            return idno;
        }

        /**
         * Replaces idno only; beefId is left as received.
         */
        public void setIdno(String idno) {
            this.idno = idno;
        }

        public String getKind() {
            return kind;
        }

        public String getKindDisplay() {
            return kindDisplay;
        }

        /**
         * Changes only the shown text. kind keeps its original value, and there is no setKind.
         */
        public void setKindDisplay(String kindDisplay) {
            this.kindDisplay = kindDisplay;
        }

        public String getSex() {
            return sex;
        }

        public String getSexDisplay() {
            return sexDisplay;
        }

        /**
         * Changes only the shown text; sex itself has no setter.
         */
        public void setSexDisplay(String sexDisplay) {
            this.sexDisplay = sexDisplay;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        /**
         * Does not touch unitPrice or weight, so this class does not keep the three values
         * consistent with each other.
         */
        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Does not update statusDisplay. Call setStatusDisplay as well, or the shown text and the
         * int code will disagree. status is an int, so it reads 0 when never set.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusDisplay() {
            return statusDisplay;
        }

        public void setStatusDisplay(String statusDisplay) {
            this.statusDisplay = statusDisplay;
        }

        public String getBuyOrderId() {
            return buyOrderId;
        }

        /**
         * Order ids are stored exactly as given, with no format check.
         */
        public void setBuyOrderId(String buyOrderId) {
            this.buyOrderId = buyOrderId;
        }

        public String getOutOrderId() {
            return outOrderId;
        }

        public void setOutOrderId(String outOrderId) {
            this.outOrderId = outOrderId;
        }

        public String getDefaultPic() {
            return defaultPic;
        }

        /**
         * Independent of photos; setting it does not add the picture to that list.
         */
        public void setDefaultPic(String defaultPic) {
            this.defaultPic = defaultPic;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        /**
         * Returns the stored ArrayList itself, so changes made by the caller change this object.
         * It is null when never set.
         */
        public ArrayList<String> getPhotos() {
            return photos;
        }

        public String getWeight() {
            return weight;
        }

        public String getBuyer() {
            return buyer;
        }

        public String getBuyTime() {
            return buyTime;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public String getReceiveMissReason() {
            return receiveMissReason;
        }

        public String getSaleOrderId() {
            return saleOrderId;
        }

        /**
         * saleTotalPrice and saleUnitPrice are kept apart from totalPrice and unitPrice, and each
         * pair is read through its own getters.
         */
        public String getSaleTotalPrice() {
            return saleTotalPrice;
        }

        public String getSaleUnitPrice() {
            return saleUnitPrice;
        }

        /**
         * Returns false when the flag was never set, because boolean fields default to false; the
         * same holds for isEditable.
         */
        public boolean isDeletable() {
            return isDeletable;
        }

        public boolean isEditable() {
            return isEditable;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getSourcePhone() {
            return sourcePhone;
        }
    }
}
