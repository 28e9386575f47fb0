// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner: it takes no room and every call does nothing.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** loadAd. */
    public void a(AdRequest request) {
    }

    public void loadAd(AdRequest request) {
    }

    /** resume. */
    public void a() {
    }

    public void resume() {
    }

    /** pause. */
    public void b() {
    }

    public void pause() {
    }

    /** destroy. */
    public void c() {
    }

    public void destroy() {
    }
}
