/*
 * Supplies vertical-axis measurements required by k16, computed from a child view's
 * RecyclerLayoutParams margins and from the a_3 object held by the helper. Per-view results take a
 * value from a static method of androidx.recyclerview.widget.a and adjust it by margins: b adds
 * the bottom margin, e subtracts the top margin, c adds both vertical margins, and d adds the left
 * and right margins. Container results combine a_3's o field with its top and bottom padding.
 * Every view passed in must carry RecyclerLayoutParams, or the cast throws ClassCastException.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class VerticalOrientationHelper extends k16 {
    @Override // unnamed.k16
    public final int b(View view) {
        RecyclerLayoutParams recyclerLayoutParams = (RecyclerLayoutParams) view.getLayoutParams();
        // getClass() on a_3 throws NullPointerException here if a_3 is null, before any
        // measurement is read.
        this.a_3.getClass();
        return androidx.recyclerview.widget.a.J(view) + recyclerLayoutParams.bottomMargin;
    }

    @Override // unnamed.k16
    public final int c(View view) {
        RecyclerLayoutParams recyclerLayoutParams = (RecyclerLayoutParams) view.getLayoutParams();
        this.a_3.getClass();
        return androidx.recyclerview.widget.a.M(view) + recyclerLayoutParams.bottomMargin + recyclerLayoutParams.topMargin;
    }

    @Override // unnamed.k16
    public final int d(View view) {
        RecyclerLayoutParams recyclerLayoutParams = (RecyclerLayoutParams) view.getLayoutParams();
        this.a_3.getClass();
        return androidx.recyclerview.widget.a.N(view) + recyclerLayoutParams.leftMargin + recyclerLayoutParams.rightMargin;
    }

    @Override // unnamed.k16
    public final int e(View view) {
        RecyclerLayoutParams recyclerLayoutParams = (RecyclerLayoutParams) view.getLayoutParams();
        this.a_3.getClass();
        return androidx.recyclerview.widget.a.P(view) - recyclerLayoutParams.topMargin;
    }

    @Override // unnamed.k16
    public final int f() {
        return this.a_3.o;
    }

    @Override // unnamed.k16
    public final int g() {
        androidx.recyclerview.widget.a aVar = this.a_3;
        // Subtracts only the bottom padding from o; for example, o = 800 with bottom padding 16
        // gives 784.
        return aVar.o - aVar.getPaddingBottom();
    }

    @Override // unnamed.k16
    public final int h() {
        return this.a_3.getPaddingBottom();
    }

    @Override // unnamed.k16
    public final int i() {
        return this.a_3.m;
    }

    @Override // unnamed.k16
    public final int j() {
        return this.a_3.l;
    }

    @Override // unnamed.k16
    public final int k() {
        return this.a_3.getPaddingTop();
    }

    @Override // unnamed.k16
    public final int l() {
        androidx.recyclerview.widget.a aVar = this.a_3;
        // Removes both paddings from o; for example, o = 800 with top padding 24 and bottom
        // padding 16 gives 760.
        return aVar.o - aVar.getPaddingTop() - aVar.getPaddingBottom();
    }

    @Override // unnamed.k16
    public final int n(View view) {
        androidx.recyclerview.widget.a aVar = this.a_3;
        Rect rect = this.c;
        // U fills the rect held in field c, and its bottom is read right away because o() refills
        // the same rect.
        aVar.U(view, rect);
        return rect.bottom;
    }

    @Override // unnamed.k16
    public final int o(View view) {
        androidx.recyclerview.widget.a aVar = this.a_3;
        Rect rect = this.c;
        aVar.U(view, rect);
        return rect.top;
    }

    @Override // unnamed.k16
    public final void p(int i) {
        this.a_3.a0(i);
    }

    public VerticalOrientationHelper(androidx.recyclerview.widget.a aVar) {
        super(aVar);
    }
}
