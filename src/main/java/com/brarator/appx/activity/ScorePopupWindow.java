package com.brarator.appx.activity;

import android.widget.PopupWindow;

/**
 * 评分弹出窗口：TaskDetailActivity 只留着一个从未创建的字段和它的 dismiss()。
 */
public class ScorePopupWindow extends PopupWindow {
}
