/* Stand-in for android-pdfview's OnPageChangeListener (not served by any registry): told the page
 * shown, from 1, and the page count. */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
