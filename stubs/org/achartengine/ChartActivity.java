// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.io.Serializable;

/**
 * Full screen chart opened by the Intent methods of a_2: it rebuilds the chart view from the
 * extras and shows it with the title on top.
 */
public class ChartActivity extends Activity {
    static final String EXTRA_KIND = "org.achartengine.kind";
    static final String EXTRA_DATASET = "org.achartengine.dataset";
    static final String EXTRA_RENDERER = "org.achartengine.renderer";
    static final String EXTRA_BAR_TYPE = "org.achartengine.barType";
    static final String EXTRA_TITLE = "org.achartengine.title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        Serializable dataset = intent.getSerializableExtra(EXTRA_DATASET);
        Serializable renderer = intent.getSerializableExtra(EXTRA_RENDERER);
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        b_2 view;
        switch (intent.getIntExtra(EXTRA_KIND, a_2.LINE)) {
            case a_2.PIE:
                view = a_2.a(this, (org.achartengine.b.a) dataset,
                        (org.achartengine.c.b) renderer);
                break;
            case a_2.BAR:
                view = a_2.a(this, (org.achartengine.b.c) dataset,
                        (org.achartengine.c.d) renderer,
                        (org.achartengine.a.c) intent.getSerializableExtra(EXTRA_BAR_TYPE));
                break;
            default:
                view = a_2.a(this, (org.achartengine.b.c) dataset,
                        (org.achartengine.c.d) renderer);
                break;
        }
        view.title = title;
        setContentView(view);
    }
}
