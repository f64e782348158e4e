/*
 * Binds the four views of a photo list row to the row holder's fields, and clears them again. bind
 * looks up each id in the source view, fails if the id is missing, and casts the view to the
 * field's type. unbind nulls the same four fields, so the holder's views can only be used between
 * bind and unbind.
 */
package com.talribex.swingers.ui.activity.user.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoManageActivity$PhotoManageViewHolder$$ViewBinder<T extends PhotoManageActivity.PhotoManageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so a failed lookup or cast reports which
    // field could not be bound.
    view = finder.findRequiredView(source, R.id.photo, "field 'sdvPhoto'");
    target.sdvPhoto = (SimpleDraweeView) finder.castView(view, R.id.photo, "field 'sdvPhoto'");
    view = finder.findRequiredView(source, R.id.photo_status, "field 'tvStatus'");
    target.tvStatus = (TextView) finder.castView(view, R.id.photo_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.photo_time, "field 'tvTime'");
    target.tvTime = (TextView) finder.castView(view, R.id.photo_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.delete, "field 'ivDelete'");
    target.ivDelete = (ImageView) finder.castView(view, R.id.delete, "field 'ivDelete'");
  }

  @Override
  public void unbind(T target) {
    // This drops the holder's references to the row views.
    target.sdvPhoto = null;
    target.tvStatus = null;
    target.tvTime = null;
    target.ivDelete = null;
  }
}
