// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Chart factory. The view methods return a chart view; the Intent methods open the same chart
 * full screen in ChartActivity, passing the dataset and renderer as Serializable extras.
 */
public final class a_2 {
    static final int PIE = 0;
    static final int LINE = 1;
    static final int BAR = 2;

    private a_2() {
    }

    /** Pie chart view. */
    public static b_2 a(Context context, org.achartengine.b.a dataset,
                        org.achartengine.c.b renderer) {
        b_2 view = new b_2(context);
        view.kind = PIE;
        view.pieDataset = dataset;
        view.renderer = renderer;
        return view;
    }

    /** Line chart view. */
    public static b_2 a(Context context, org.achartengine.b.c dataset,
                        org.achartengine.c.d renderer) {
        return xyView(context, dataset, renderer, LINE, null);
    }

    /** Bar chart view, side by side or stacked. */
    public static b_2 a(Context context, org.achartengine.b.c dataset,
                        org.achartengine.c.d renderer, org.achartengine.a.c type) {
        return xyView(context, dataset, renderer, BAR, type);
    }

    public static Intent a(Context context, org.achartengine.b.a dataset,
                           org.achartengine.c.b renderer, String title) {
        return intent(context, PIE, dataset, renderer, null, title);
    }

    public static Intent a(Context context, org.achartengine.b.c dataset,
                           org.achartengine.c.d renderer, String title) {
        return intent(context, LINE, dataset, renderer, null, title);
    }

    public static Intent a(Context context, org.achartengine.b.c dataset,
                           org.achartengine.c.d renderer, org.achartengine.a.c type,
                           String title) {
        return intent(context, BAR, dataset, renderer, type, title);
    }

    private static b_2 xyView(Context context, org.achartengine.b.c dataset,
                              org.achartengine.c.d renderer, int kind,
                              org.achartengine.a.c type) {
        b_2 view = new b_2(context);
        view.kind = kind;
        view.xyDataset = dataset;
        view.renderer = renderer;
        view.barType = type;
        return view;
    }

    private static Intent intent(Context context, int kind, Serializable dataset,
                                 org.achartengine.c.b renderer, org.achartengine.a.c type,
                                 String title) {
        Intent intent = new Intent(context, ChartActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(ChartActivity.EXTRA_KIND, kind);
        intent.putExtra(ChartActivity.EXTRA_DATASET, dataset);
        intent.putExtra(ChartActivity.EXTRA_RENDERER, renderer);
        intent.putExtra(ChartActivity.EXTRA_BAR_TYPE, type);
        intent.putExtra(ChartActivity.EXTRA_TITLE, title);
        return intent;
    }
}
