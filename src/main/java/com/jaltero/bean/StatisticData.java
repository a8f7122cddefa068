/*
 * Carries a snapshot of statistics taken at statisticTime and passes it between Android components
 * as a Parcelable. The fields fall into three prefixed groups. The o and po groups share one
 * shape: unfinished, expired and expiring-in-3-days quantities, month, season and year totals, and
 * two lists named for 90 days and 12 months. The bo group has today, week and month totals and one
 * list named for 30 days. writeToParcel flattens all 24 fields in declaration order, the Parcel
 * constructor reads them back in that order, and CREATOR connects the constructor to the platform.
 */
package com.jaltero.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据
 */
public class StatisticData implements Parcelable {

    /**
     * A boxed Long parceled with writeValue and readValue, so a null time survives the round trip.
     */
    private Long statisticTime;

    private BigDecimal oUnfinishQuantity;
    private BigDecimal oExpireQuantity;
    private BigDecimal oExpireIn3daysQuantity;
    private BigDecimal oCurrentMonth;
    private BigDecimal oCurrentSeason;
    private BigDecimal oCurrentYear;
    /**
     * No code here checks these lists' sizes; a list of any length, including empty, is written
     * and read back element by element.
     */
    private List<BigDecimal> oLast90dList;
    private List<BigDecimal> oLast12mList;

    /**
     * Same eight-field shape as the o group, and parceled in the same relative order right after
     * it.
     */
    private BigDecimal poUnfinishQuantity;
    private BigDecimal poExpireQuantity;
    private BigDecimal poExpireIn3daysQuantity;
    private BigDecimal poCurrentMonth;
    private BigDecimal poCurrentSeason;
    private BigDecimal poCurrentYear;
    private List<BigDecimal> poLast90dList;
    private List<BigDecimal> poLast12mList;

    /**
     * Differs from the other two groups, with today, week and month totals and a single list,
     * seven fields in all; it is parceled last.
     */
    private BigDecimal boUnfinishQuantity;
    private BigDecimal boExpireQuantity;
    private BigDecimal boExpireIn3daysQuantity;
    private BigDecimal boTodayQuantity;
    private BigDecimal boCurrentWeekQuantity;
    private BigDecimal boCurrentMonthQuantity;
    private List<BigDecimal> boLast30dList;

    public Long getStatisticTime() {
        return statisticTime;
    }

    public void setStatisticTime(Long statisticTime) {
        this.statisticTime = statisticTime;
    }

    /**
     * Accessor names keep the lowercase prefix letter (getoUnfinishQuantity, not
     * getOUnfinishQuantity), so any code that finds properties by accessor name must use this
     * exact spelling.
     */
    public BigDecimal getoUnfinishQuantity() {
        return oUnfinishQuantity;
    }

    public void setoUnfinishQuantity(BigDecimal oUnfinishQuantity) {
        this.oUnfinishQuantity = oUnfinishQuantity;
    }

    public BigDecimal getoExpireQuantity() {
        return oExpireQuantity;
    }

    public void setoExpireQuantity(BigDecimal oExpireQuantity) {
        this.oExpireQuantity = oExpireQuantity;
    }

    public BigDecimal getoExpireIn3daysQuantity() {
        return oExpireIn3daysQuantity;
    }

    public void setoExpireIn3daysQuantity(BigDecimal oExpireIn3daysQuantity) {
        this.oExpireIn3daysQuantity = oExpireIn3daysQuantity;
    }

    public BigDecimal getoCurrentMonth() {
        return oCurrentMonth;
    }

    public void setoCurrentMonth(BigDecimal oCurrentMonth) {
        this.oCurrentMonth = oCurrentMonth;
    }

    public BigDecimal getoCurrentSeason() {
        return oCurrentSeason;
    }

    public void setoCurrentSeason(BigDecimal oCurrentSeason) {
        this.oCurrentSeason = oCurrentSeason;
    }

    public BigDecimal getoCurrentYear() {
        return oCurrentYear;
    }

    public void setoCurrentYear(BigDecimal oCurrentYear) {
        this.oCurrentYear = oCurrentYear;
    }

    public List<BigDecimal> getoLast90dList() {
        return oLast90dList;
    }

    public void setoLast90dList(List<BigDecimal> oLast90dList) {
        this.oLast90dList = oLast90dList;
    }

    public List<BigDecimal> getoLast12mList() {
        return oLast12mList;
    }

    public void setoLast12mList(List<BigDecimal> oLast12mList) {
        this.oLast12mList = oLast12mList;
    }

    /**
     * The po accessors capitalize their prefix (getPoUnfinishQuantity) while the o accessors do
     * not, so the two groups follow different name patterns.
     */
    public BigDecimal getPoUnfinishQuantity() {
        return poUnfinishQuantity;
    }

    public void setPoUnfinishQuantity(BigDecimal poUnfinishQuantity) {
        this.poUnfinishQuantity = poUnfinishQuantity;
    }

    public BigDecimal getPoExpireQuantity() {
        return poExpireQuantity;
    }

    public void setPoExpireQuantity(BigDecimal poExpireQuantity) {
        this.poExpireQuantity = poExpireQuantity;
    }

    public BigDecimal getPoExpireIn3daysQuantity() {
        return poExpireIn3daysQuantity;
    }

    public void setPoExpireIn3daysQuantity(BigDecimal poExpireIn3daysQuantity) {
        this.poExpireIn3daysQuantity = poExpireIn3daysQuantity;
    }

    public BigDecimal getPoCurrentMonth() {
        return poCurrentMonth;
    }

    public void setPoCurrentMonth(BigDecimal poCurrentMonth) {
        this.poCurrentMonth = poCurrentMonth;
    }

    public BigDecimal getPoCurrentSeason() {
        return poCurrentSeason;
    }

    public void setPoCurrentSeason(BigDecimal poCurrentSeason) {
        this.poCurrentSeason = poCurrentSeason;
    }

    public BigDecimal getPoCurrentYear() {
        return poCurrentYear;
    }

    public void setPoCurrentYear(BigDecimal poCurrentYear) {
        this.poCurrentYear = poCurrentYear;
    }

    public List<BigDecimal> getPoLast90dList() {
        return poLast90dList;
    }

    public void setPoLast90dList(List<BigDecimal> poLast90dList) {
        this.poLast90dList = poLast90dList;
    }

    public List<BigDecimal> getPoLast12mList() {
        return poLast12mList;
    }

    public void setPoLast12mList(List<BigDecimal> poLast12mList) {
        this.poLast12mList = poLast12mList;
    }

    public BigDecimal getBoUnfinishQuantity() {
        return boUnfinishQuantity;
    }

    public void setBoUnfinishQuantity(BigDecimal boUnfinishQuantity) {
        this.boUnfinishQuantity = boUnfinishQuantity;
    }

    public BigDecimal getBoExpireQuantity() {
        return boExpireQuantity;
    }

    public void setBoExpireQuantity(BigDecimal boExpireQuantity) {
        this.boExpireQuantity = boExpireQuantity;
    }

    public BigDecimal getBoExpireIn3daysQuantity() {
        return boExpireIn3daysQuantity;
    }

    public void setBoExpireIn3daysQuantity(BigDecimal boExpireIn3daysQuantity) {
        this.boExpireIn3daysQuantity = boExpireIn3daysQuantity;
    }

    public BigDecimal getBoTodayQuantity() {
        return boTodayQuantity;
    }

    public void setBoTodayQuantity(BigDecimal boTodayQuantity) {
        this.boTodayQuantity = boTodayQuantity;
    }

    public BigDecimal getBoCurrentWeekQuantity() {
        return boCurrentWeekQuantity;
    }

    public void setBoCurrentWeekQuantity(BigDecimal boCurrentWeekQuantity) {
        this.boCurrentWeekQuantity = boCurrentWeekQuantity;
    }

    public BigDecimal getBoCurrentMonthQuantity() {
        return boCurrentMonthQuantity;
    }

    public void setBoCurrentMonthQuantity(BigDecimal boCurrentMonthQuantity) {
        this.boCurrentMonthQuantity = boCurrentMonthQuantity;
    }

    public List<BigDecimal> getBoLast30dList() {
        return boLast30dList;
    }

    public void setBoLast30dList(List<BigDecimal> boLast30dList) {
        this.boLast30dList = boLast30dList;
    }

    /**
     * Leaves every field null, including all five lists, until setters run.
     */
    public StatisticData() {
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes is the parcel format: 24 values, read back one for one by the
        // Parcel constructor. Because most are BigDecimal, swapping oCurrentMonth and
        // oCurrentSeason in only one method raises no error, but it exchanges the two totals on
        // the receiving side.
        dest.writeValue(this.statisticTime);
        dest.writeSerializable(this.oUnfinishQuantity);
        dest.writeSerializable(this.oExpireQuantity);
        dest.writeSerializable(this.oExpireIn3daysQuantity);
        dest.writeSerializable(this.oCurrentMonth);
        dest.writeSerializable(this.oCurrentSeason);
        dest.writeSerializable(this.oCurrentYear);
        // writeList writes each BigDecimal element in list order; the constructor rebuilds the
        // elements with BigDecimal's class loader.
        dest.writeList(this.oLast90dList);
        dest.writeList(this.oLast12mList);
        dest.writeSerializable(this.poUnfinishQuantity);
        dest.writeSerializable(this.poExpireQuantity);
        dest.writeSerializable(this.poExpireIn3daysQuantity);
        dest.writeSerializable(this.poCurrentMonth);
        dest.writeSerializable(this.poCurrentSeason);
        dest.writeSerializable(this.poCurrentYear);
        dest.writeList(this.poLast90dList);
        dest.writeList(this.poLast12mList);
        dest.writeSerializable(this.boUnfinishQuantity);
        dest.writeSerializable(this.boExpireQuantity);
        dest.writeSerializable(this.boExpireIn3daysQuantity);
        dest.writeSerializable(this.boTodayQuantity);
        dest.writeSerializable(this.boCurrentWeekQuantity);
        dest.writeSerializable(this.boCurrentMonthQuantity);
        // The last value written, so a new field appended to the parcel must follow it here and
        // follow boLast30dList's read in the constructor.
        dest.writeList(this.boLast30dList);
    }

    protected StatisticData(Parcel in) {
        // Mirrors writeToParcel step by step; a read out of step with the writes either fails on a
        // cast or assigns a value to the wrong field.
        this.statisticTime = (Long) in.readValue(Long.class.getClassLoader());
        this.oUnfinishQuantity = (BigDecimal) in.readSerializable();
        this.oExpireQuantity = (BigDecimal) in.readSerializable();
        this.oExpireIn3daysQuantity = (BigDecimal) in.readSerializable();
        this.oCurrentMonth = (BigDecimal) in.readSerializable();
        this.oCurrentSeason = (BigDecimal) in.readSerializable();
        this.oCurrentYear = (BigDecimal) in.readSerializable();
        // Each list field is replaced with a fresh ArrayList before readList fills it. After
        // unparceling, all five lists are therefore non-null ArrayLists, whatever list type the
        // sender used.
        this.oLast90dList = new ArrayList<BigDecimal>();
        in.readList(this.oLast90dList, BigDecimal.class.getClassLoader());
        this.oLast12mList = new ArrayList<BigDecimal>();
        in.readList(this.oLast12mList, BigDecimal.class.getClassLoader());
        this.poUnfinishQuantity = (BigDecimal) in.readSerializable();
        this.poExpireQuantity = (BigDecimal) in.readSerializable();
        this.poExpireIn3daysQuantity = (BigDecimal) in.readSerializable();
        this.poCurrentMonth = (BigDecimal) in.readSerializable();
        this.poCurrentSeason = (BigDecimal) in.readSerializable();
        this.poCurrentYear = (BigDecimal) in.readSerializable();
        this.poLast90dList = new ArrayList<BigDecimal>();
        in.readList(this.poLast90dList, BigDecimal.class.getClassLoader());
        this.poLast12mList = new ArrayList<BigDecimal>();
        in.readList(this.poLast12mList, BigDecimal.class.getClassLoader());
        this.boUnfinishQuantity = (BigDecimal) in.readSerializable();
        this.boExpireQuantity = (BigDecimal) in.readSerializable();
        this.boExpireIn3daysQuantity = (BigDecimal) in.readSerializable();
        this.boTodayQuantity = (BigDecimal) in.readSerializable();
        this.boCurrentWeekQuantity = (BigDecimal) in.readSerializable();
        this.boCurrentMonthQuantity = (BigDecimal) in.readSerializable();
        this.boLast30dList = new ArrayList<BigDecimal>();
        in.readList(this.boLast30dList, BigDecimal.class.getClassLoader());
    }

    /**
     * Android finds this public static final field named CREATOR by reflection to rebuild
     * instances; createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<StatisticData> CREATOR = new Parcelable.Creator<StatisticData>() {
        @Override
        public StatisticData createFromParcel(Parcel source) {
            return new StatisticData(source);
        }

        @Override
        public StatisticData[] newArray(int size) {
            // Allocates an array of the requested size with every slot null.
            return new StatisticData[size];
        }
    };
}
