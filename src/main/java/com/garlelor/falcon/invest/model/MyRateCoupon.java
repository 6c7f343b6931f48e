/*
 * Response wrapper listing the account's rate coupons. Each Coupon can travel between Android
 * components as a Parcelable: writeToParcel and the Parcel constructor write and read the same
 * seven fields in the same order, and CREATOR rebuilds coupons from a Parcel. The checked flag is
 * the only field with a setter, so it is the one part of a coupon the app changes after loading.
 */
package com.garlelor.falcon.invest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garlelor.falcon.retrofit.model.BaseResponse;

import java.util.List;

/**
 * Rate coupons of the account.
 */
public class MyRateCoupon extends BaseResponse {
    private List<Coupon> data;

    public List<Coupon> getData() {
        return data;
    }

    /**
     * Rate coupon: type 1 blue, 2 red, 3 gold; status 1 usable; effectTime in months.
     */
    public static class Coupon implements Parcelable {
        private String id;
        private double rate;
        private int type;
        private int status;
        private int effectTime;
        private int leftExpireDays;
        /**
         * Selection state; in a Parcel it travels as one byte, 1 for true and 0 for false.
         */
        private boolean checked;

        public Coupon() {
        }

        /**
         * Reads must follow exactly the order writeToParcel writes, since a Parcel carries no
         * field names; swapping two reads gives those fields each other's values.
         */
        protected Coupon(Parcel in) {
            id = in.readString();
            rate = in.readDouble();
            type = in.readInt();
            status = in.readInt();
            effectTime = in.readInt();
            leftExpireDays = in.readInt();
            checked = in.readByte() != 0;
        }

        public String getId() {
            return id;
        }

        public double getRate() {
            return rate;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getEffectTime() {
            return effectTime;
        }

        public int getLeftExpireDays() {
            return leftExpireDays;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeDouble(rate);
            dest.writeInt(type);
            dest.writeInt(status);
            dest.writeInt(effectTime);
            dest.writeInt(leftExpireDays);
            dest.writeByte((byte) (checked ? 1 : 0));
        }

        public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
            @Override
            public Coupon createFromParcel(Parcel in) {
                return new Coupon(in);
            }

            @Override
            public Coupon[] newArray(int size) {
                return new Coupon[size];
            }
        };
    }
}
