/*
 * Loads the statistic index page in onCreate, then fills the screen from the fields of the type
 * given in the "type" extra. loadData keeps the progress overlay up until the response arrives;
 * success hands the data to showData, and failure shows the message with a retry that repeats the
 * request. showData picks the order, production or procurement fields and passes them to
 * showCounts and showPeriods, which write three labelled cells each, and to showDaily and
 * showMonthly, which build the line and column charts from the lists.
 */
package com.jaltero.activity.chart;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltero.activity.AbsBaseActivity;
import com.jaltero.api.OnApiResponse;
import com.jaltero.api.RestAPI;
import com.jaltero.bean.StatisticData;
import com.jaltero.newcore.R;
import com.jaltero.widgets.ProgressView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * The order (type 1), production (type 2) or procurement (type 3) figures of the statistic index
 * page: open, overdue and due-in-3-days quantities, three period totals, the daily series as a
 * line and, for orders and procurement, the monthly series as columns.
 */
public class ChartActivity extends AbsBaseActivity {
    public static final int TYPE_ORDER = 1;
    public static final int TYPE_PRODUCTION = 2;
    public static final int TYPE_PROCUREMENT = 3;

    private int mType;
    private ProgressView mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        // A missing or unknown type falls into the order branch of showData, since only 2 and 3
        // are tested there.
        mType = getIntent().getIntExtra("type", TYPE_ORDER);
        mProgress = findViewById(R.id.layout_progress);
        mProgress.show();
        loadData();
    }

    private void loadData() {
        RestAPI.getInstance(this).indexPage(new OnApiResponse<StatisticData>() {
            @Override
            public void success(StatisticData data) {
                // A response that arrives after the screen began closing is dropped, so no views
                // are touched.
                if (isFinishing()) return;
                mProgress.hide();
                showData(data);
            }

            @Override
            public void failed(int code, String message) {
                if (isFinishing()) return;
                // The retry listener shows the overlay again and repeats the whole request; each
                // new failure sets up a new retry.
                mProgress.failed(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgress.show();
                        loadData();
                    }
                });
            }
        });
    }

    private void showData(StatisticData data) {
        // Production counts by day, week and month of its last 30 days; orders and procurement by
        // month, season and year, with 90 days and 12 months of history.
        if (mType == TYPE_PRODUCTION) {
            showCounts(data.getBoUnfinishQuantity(), data.getBoExpireQuantity(), data.getBoExpireIn3daysQuantity());
            showPeriods(new int[]{R.string.chart_today, R.string.chart_week, R.string.chart_month},
                    data.getBoTodayQuantity(), data.getBoCurrentWeekQuantity(), data.getBoCurrentMonthQuantity());
            showDaily(data.getBoLast30dList());
            // Production has no monthly series, so its column section is hidden rather than
            // showing an empty chart.
            findViewById(R.id.column_layout).setVisibility(View.GONE);
        } else if (mType == TYPE_PROCUREMENT) {
            showCounts(data.getPoUnfinishQuantity(), data.getPoExpireQuantity(), data.getPoExpireIn3daysQuantity());
            showPeriods(new int[]{R.string.chart_month, R.string.chart_season, R.string.chart_year},
                    data.getPoCurrentMonth(), data.getPoCurrentSeason(), data.getPoCurrentYear());
            showDaily(data.getPoLast90dList());
            showMonthly(data.getPoLast12mList());
        } else {
            showCounts(data.getoUnfinishQuantity(), data.getoExpireQuantity(), data.getoExpireIn3daysQuantity());
            showPeriods(new int[]{R.string.chart_month, R.string.chart_season, R.string.chart_year},
                    data.getoCurrentMonth(), data.getoCurrentSeason(), data.getoCurrentYear());
            showDaily(data.getoLast90dList());
            showMonthly(data.getoLast12mList());
        }
    }

    private void showCounts(BigDecimal unfinished, BigDecimal expired, BigDecimal expiring) {
        showCell(R.id.count_unfinish, R.string.chart_unfinish, unfinished);
        showCell(R.id.count_expire, R.string.chart_expire, expired);
        showCell(R.id.count_expire_soon, R.string.chart_expire_soon, expiring);
    }

    /**
     * names holds the three period labels in the order of the values, e.g. today, week and month
     * for production.
     */
    private void showPeriods(int[] names, BigDecimal first, BigDecimal second, BigDecimal third) {
        showCell(R.id.period_first, names[0], first);
        showCell(R.id.period_second, names[1], second);
        showCell(R.id.period_third, names[2], third);
    }

    /**
     * The name above its value; a missing value shows as 0.
     */
    private void showCell(int id, int name, BigDecimal value) {
        // stripTrailingZeros then toPlainString turns 1500.00 into "1500" rather than 1.5E+3.
        String text = value == null ? "0" : value.stripTrailingZeros().toPlainString();
        ((TextView) findViewById(id)).setText(getString(name) + "\n" + text);
    }

    private void showDaily(List<BigDecimal> values) {
        // A null list draws an empty line under a title counting 0 days.
        List<BigDecimal> list = values == null ? Collections.<BigDecimal>emptyList() : values;
        List<PointValue> points = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The x value is the position in the list, so 30 entries give points 0 to 29 from left
            // to right; a null entry is drawn as 0.
            points.add(new PointValue(i, toFloat(list.get(i))));
        }
        Line line = new Line(points).setColor(getResources().getColor(R.color.chart_line)).setHasPoints(false);
        List<Line> lines = new ArrayList<>();
        lines.add(line);
        // The title above shows the list's size, so it reports how many days the server sent
        // rather than a fixed span.
        LineChartData chartData = new LineChartData(lines);
        chartData.setAxisXBottom(new Axis());
        chartData.setAxisYLeft(new Axis().setHasLines(true));
        ((TextView) findViewById(R.id.line_title)).setText(getString(R.string.chart_last_days, list.size()));
        ((LineChartView) findViewById(R.id.line_chart)).setLineChartData(chartData);
    }

    private void showMonthly(List<BigDecimal> values) {
        List<BigDecimal> list = values == null ? Collections.<BigDecimal>emptyList() : values;
        List<Column> columns = new ArrayList<>();
        for (BigDecimal value : list) {
            List<SubcolumnValue> sub = new ArrayList<>();
            // One column per month, each with a single subcolumn in the chart_column color.
            sub.add(new SubcolumnValue(toFloat(value), getResources().getColor(R.color.chart_column)));
            columns.add(new Column(sub));
        }
        // As with the daily chart, the title counts the entries received.
        ColumnChartData chartData = new ColumnChartData(columns);
        chartData.setAxisXBottom(new Axis());
        chartData.setAxisYLeft(new Axis().setHasLines(true));
        ((TextView) findViewById(R.id.column_title)).setText(getString(R.string.chart_last_months, list.size()));
        ((ColumnChartView) findViewById(R.id.column_chart)).setColumnChartData(chartData);
    }

    /**
     * Null becomes 0, so a gap in a series is drawn at the baseline.
     */
    private static float toFloat(BigDecimal value) {
        return value == null ? 0f : value.floatValue();
    }
}
