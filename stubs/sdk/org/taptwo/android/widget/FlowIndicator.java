// Stand-in for taptwo's FlowIndicator (org.taptwo.android.widget, android-viewflow, which nobody
// serves): a view that shows which screen of a ViewFlow is on display.
package org.taptwo.android.widget;

public interface FlowIndicator {

    /** Called by ViewFlow.setFlowIndicator; the indicator asks the flow for its views count. */
    void setViewFlow(ViewFlow view);

    /** The flow's horizontal scroll, in pixels over all its screens (screen i starts at i widths). */
    void onScrolled(int h, int v, int oldh, int oldv);
}
