/*
 * Builds one chart page from a forecast passed as JSON. newInstance packs the JSON, the page title
 * and the time type into the fragment arguments, and onCreateView parses them back into a
 * Previsioni and turns it into one CustomItem per point. The title's position in
 * ChartActivity.charts decides which item fields become lines. ChartView keeps the lines, their
 * names and their axes in three parallel lists that onDraw reads, so every addLine call has to
 * come before the view is drawn.
 */
package it.renvania.ccmmma.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import it.renvania.ccmmma.android.classe.CustomItem;
import it.renvania.ccmmma.android.classe.NextDay;
import it.renvania.ccmmma.android.classe.Previsioni;
import it.renvania.ccmmma.android.classe.Times;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One chart page of ChartActivity, chosen by its title: one point per time of the front list
 * (Consts.NEXTHOURS) or one per day (Consts.NEXTDAYS), drawn as coloured lines on a Canvas.
 */
public class ChartFragment extends Fragment {

    /**
     * Storing the data in the arguments Bundle, not in fields, lets the framework recreate the
     * fragment with the same data; onCreateView reads back exactly these three keys.
     */
    static ChartFragment newInstance(String json, String title, int timeType) {
        ChartFragment f = new ChartFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("title", title);
        args.putInt("timeType", timeType);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Previsioni prev = new Gson().fromJson(getArguments().getString("json"), Previsioni.class);
        // Any time type other than Consts.NEXTDAYS is drawn as hours.
        boolean days = getArguments().getInt("timeType") == Consts.NEXTDAYS;
        List<CustomItem> items = new ArrayList<CustomItem>();
        // Days give one averaged item per distinct day key of the whole time list, and hours give
        // one item per entry of the front list, so n is the number of days or the size of the
        // front list.
        if (days) {
            for (String day : NextDay.getDays(prev.getTimeslist()))
                items.add(new NextDay(prev.getTimeslist(), day).getAvgItem());
        } else {
            for (Times times : prev.getFront())
                items.add(new NextDay(times).getItem());
        }
        int n = items.size();
        float[] first = new float[n], second = new float[n], third = new float[n];
        String[] dates = new String[n], marks = new String[n];
        // A title missing from ChartActivity.charts gives -1, which falls into the default case
        // and draws the wind page.
        int page = Arrays.asList(ChartActivity.charts).indexOf(getArguments().getString("title"));
        for (int i = 0; i < n; i++) {
            CustomItem item = items.get(i);
            dates[i] = item.date;
            switch (page) {
                case 0:
                    first[i] = item.coverage;
                    second[i] = item.rain;
                    break;
                case 1:
                    first[i] = item.tmpMax;
                    second[i] = item.tmpMin;
                    third[i] = item.pressure;
                    break;
                default:
                    // pow and dir are held as text and must parse as floats, or Float.parseFloat
                    // throws and the view is not built.
                    first[i] = Float.parseFloat(item.pow);
                    // Marks are filled only here and stay null on the other pages; ChartView skips
                    // null marks.
                    marks[i] = Consts.getDirection(Float.parseFloat(item.dir));
            }
        }
        // Every line array has n entries, the same as dates, and onDraw relies on this when it
        // reads values[i] for each date.
        ChartView chart = new ChartView(getActivity(), dates);
        switch (page) {
            case 0:
                // Coverage and rain sit on different axes, so each one is scaled to its own range.
                chart.addLine("Nuvolosità %", 0, first);
                chart.addLine("Pioggia mm", 1, second);
                break;
            case 1:
                // An hourly item has a single temperature, so the minimum line is added only for
                // days, and it shares axis 0 so maximum and minimum use one scale.
                chart.addLine(days ? "Massima °C" : "Temperatura °C", 0, first);
                if (days)
                    chart.addLine("Minima °C", 0, second);
                chart.addLine("Pressione hPa", 1, third);
                break;
            default:
                chart.addLine("Vento knt", 0, first);
                chart.marks = marks;
        }
        return chart;
    }

    /**
     * A line chart: each line scaled to the range of its axis (0 on the left, 1 on the right), the
     * dates under the x axis, a legend on top and the marks over the points of the first line.
     */
    static class ChartView extends View {

        /**
         * There are three colours because a line takes COLOURS[l], and the day temperature page
         * adds the most lines, which is three.
         */
        private static final int[] COLOURS = {Color.rgb(30, 136, 229), Color.rgb(229, 57, 53), Color.rgb(67, 160, 71)};
        /**
         * Package-visible so tests can read the plotted values; entry l of lines, names and axes
         * all describe line l.
         */
        final List<float[]> lines = new ArrayList<float[]>();
        private final List<String> names = new ArrayList<String>();
        private final List<Integer> axes = new ArrayList<Integer>();
        private final String[] dates;
        String[] marks;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChartView(Context context, String[] dates) {
            super(context);
            this.dates = dates;
            setBackgroundColor(Color.WHITE);
        }

        void addLine(String name, int axis, float[] values) {
            names.add(name);
            axes.add(axis);
            lines.add(values);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Sizes are in density units: at density 2 the text is 22 px. The top margin of five
            // text heights leaves room for the legend, and the bottom margin of three text heights
            // holds the date row.
            float d = getResources().getDisplayMetrics().density;
            float text = 11 * d;
            paint.setTextSize(text);
            paint.setStrokeWidth(2 * d);
            float left = 40 * d, right = getWidth() - 40 * d, top = 5 * text, bottom = getHeight() - 3 * text;
            int n = dates.length;
            // The distance between points. For example, width 320 at density 1 gives left 40 and
            // right 280, and with n 3 step is 120. A single point gives step 0 and sits on the
            // left axis.
            float step = n > 1 ? (right - left) / (n - 1) : 0;
            paint.setColor(Color.DKGRAY);
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(right, top, right, bottom, paint);
            // Each axis starts at MAX_VALUE/-MAX_VALUE so its first value replaces both bounds; an
            // axis with no lines keeps min above max and is skipped at the label step.
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE}, max = {-Float.MAX_VALUE, -Float.MAX_VALUE};
            for (int l = 0; l < lines.size(); l++)
                for (float v : lines.get(l)) {
                    min[axes.get(l)] = Math.min(min[axes.get(l)], v);
                    max[axes.get(l)] = Math.max(max[axes.get(l)], v);
                }
            for (int a = 0; a < 2 && n > 0; a++) {
                if (min[a] > max[a])
                    continue;
                paint.setTextAlign(a == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = a == 0 ? left - 3 * d : right + 3 * d;
                // The labels are rounded to whole numbers, with the maximum at the top and the
                // minimum on the x axis, outside the plot on that axis's side.
                canvas.drawText(String.format("%.0f", max[a]), x, top + text / 2, paint);
                canvas.drawText(String.format("%.0f", min[a]), x, bottom, paint);
            }
            paint.setTextAlign(Paint.Align.CENTER);
            // every is how many points apart the date labels are: the first date's width plus a 6
            // dp gap, divided by step and rounded up. For example, 50 + 6 over a step of 20 gives
            // 3, so every third date is drawn. Math.max(step, 1) keeps the division finite when
            // step is 0.
            int every = (int) Math.ceil((paint.measureText(n > 0 ? dates[0] : "") + 6 * d) / Math.max(step, 1));
            for (int i = 0; i < n; i += Math.max(every, 1))
                canvas.drawText(dates[i], left + i * step, bottom + 1.5f * text, paint);
            float legend = left;
            for (int l = 0; l < lines.size(); l++) {
                int a = axes.get(l);
                // A flat line has max equal to min; a range of 1 avoids dividing by zero and puts
                // that line on the x axis.
                float range = max[a] > min[a] ? max[a] - min[a] : 1;
                paint.setColor(COLOURS[l]);
                float[] values = lines.get(l);
                float px = 0, py = 0;
                for (int i = 0; i < n; i++) {
                    // The axis minimum maps to bottom and its maximum to top: with min 0 and max
                    // 20, a value of 10 lands halfway.
                    float x = left + i * step, y = bottom - (values[i] - min[a]) / range * (bottom - top);
                    if (i > 0)
                        canvas.drawLine(px, py, x, y, paint);
                    canvas.drawCircle(x, y, 2.5f * d, paint);
                    // Marks go only over the first line, 5 dp above each point. They use the
                    // line's colour and centre alignment, which are still set on paint.
                    if (l == 0 && marks != null && marks[i] != null)
                        canvas.drawText(marks[i], x, y - 5 * d, paint);
                    px = x;
                    py = y;
                }
                // The legend square is one text height wide and is drawn in the line colour before
                // paint turns grey for the name. The next entry moves right by the square, a gap
                // and the measured name.
                canvas.drawRect(legend, text, legend + text, 2 * text, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(names.get(l), legend + 1.5f * text, 2 * text, paint);
                legend += 2.5f * text + paint.measureText(names.get(l));
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }
}
