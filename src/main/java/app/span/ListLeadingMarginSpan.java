/*
 * Marker interface that adds no members to LeadingMarginSpan; ListBulletSpan implements it.
 */
package app.span;

import android.text.style.LeadingMarginSpan;

public interface ListLeadingMarginSpan extends LeadingMarginSpan {}
