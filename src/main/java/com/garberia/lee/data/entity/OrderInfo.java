/*
 * Gson target for the payment screen: data carries the order, the bank details for a transfer and
 * the payment methods, each method with a local check flag.
 */
package com.garberia.lee.data.entity;

import com.garberia.lee.base.BaseBean;

import java.util.List;

/**
 * An order to pay (API_ORDER_INFO): number, amount, payment methods and the company's bank account
 * for an offline transfer.
 */
public class OrderInfo extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderNum;
        /**
         * The amount is kept as a string exactly as sent; parse it before comparing or adding.
         */
        private String orderMoney;
        private String orderMsg;
        private String companyMsg;
        /**
         * collection, collectionBank and collectionNum make up the bank account named in the class
         * comment, which applies to payway 2.
         */
        private String collection;
        private String collectionBank;
        private String collectionNum;
        /** 1: goods to deliver, so the buyer picks delivery or pick-up */
        private int isDistribution;
        /**
         * Null when absent from the reply, so check it before iterating.
         */
        private List<PaywayBean> paywayList;

        public String getOrderNum() {
            return orderNum;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public String getOrderMsg() {
            return orderMsg;
        }

        public String getCompanyMsg() {
            return companyMsg;
        }

        public String getCollection() {
            return collection;
        }

        public String getCollectionBank() {
            return collectionBank;
        }

        public String getCollectionNum() {
            return collectionNum;
        }

        /**
         * Any value other than 1 means no delivery choice is offered.
         */
        public int getIsDistribution() {
            return isDistribution;
        }

        public List<PaywayBean> getPaywayList() {
            return paywayList;
        }

        /** A payment method: 1 Alipay, 2 offline bank transfer, 3 balance */
        public static class PaywayBean {
            private int paywayId;
            private String paywayName;
            private String paywayImgUrl;
            /**
             * Reported by the server; it applies to payway 3, balance.
             */
            private boolean balanceEnough;
            /**
             * Selection state with a setter, so the screen can mark the chosen method; it is false
             * unless the reply or setCheck sets it.
             */
            private boolean check;

            public int getPaywayId() {
                return paywayId;
            }

            public String getPaywayName() {
                return paywayName;
            }

            public String getPaywayImgUrl() {
                return paywayImgUrl;
            }

            public boolean isBalanceEnough() {
                return balanceEnough;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
