package com.ixriza.weatherwy.view.add;

/**
 * The action that AddActivity.onSketchAction receives; nothing calls that method and it reads no
 * member, so this type holds none.
 */
final class SketchAction {
}
