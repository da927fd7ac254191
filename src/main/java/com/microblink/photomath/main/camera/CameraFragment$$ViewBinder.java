/*
 * Ties CameraFragment's recognizer view, preview overlay, result pager, root layout and three
 * plain view fields to views found by id, and clears them again. bind fetches every view through
 * the ButterKnife finder. The three plain View fields take the found view directly, while the
 * others are cast to their declared types. unbind sets all seven fields back to null, so they hold
 * views only between the two calls.
 */
package com.microblink.photomath.main.camera;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.microblink.photomath.R;
import com.microblink.photomath.main.camera.view.PreviewOverlayView;
import com.microblink.photomath.main.camera.view.ResultViewPager;
import com.microblink.view.recognition.RecognizerView;

public class CameraFragment$$ViewBinder<T extends CameraFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scan_error_overlay, "field 'mScanErrorView'");
    // No cast is made here, so whatever view carries this id is stored as found.
    target.mScanErrorView = view;
    view = finder.findRequiredView(source, R.id.navigation_rec_view, "field 'mRecognizerView'");
    target.mRecognizerView = finder.castView(view, R.id.navigation_rec_view, "field 'mRecognizerView'");
    view = finder.findRequiredView(source, R.id.preview_overlay, "field 'mPreviewOverlayView'");
    target.mPreviewOverlayView = finder.castView(view, R.id.preview_overlay, "field 'mPreviewOverlayView'");
    view = finder.findRequiredView(source, R.id.preview_overlay_window, "field 'mPreviewWindowView'");
    target.mPreviewWindowView = view;
    view = finder.findRequiredView(source, R.id.results_view_holder, "field 'mResultsViewHolder'");
    target.mResultsViewHolder = view;
    view = finder.findRequiredView(source, R.id.results_view, "field 'mResultViewPager'");
    target.mResultViewPager = finder.castView(view, R.id.results_view, "field 'mResultViewPager'");
    view = finder.findRequiredView(source, R.id.camera_fragment_root, "field 'mCameraFragmentRoot'");
    target.mCameraFragmentRoot = finder.castView(view, R.id.camera_fragment_root, "field 'mCameraFragmentRoot'");
  }

  /**
   * Every field set in bind is cleared here, so a field added to bind must also be added to this
   * list.
   */
  @Override public void unbind(T target) {
    target.mScanErrorView = null;
    target.mRecognizerView = null;
    target.mPreviewOverlayView = null;
    target.mPreviewWindowView = null;
    target.mResultsViewHolder = null;
    target.mResultViewPager = null;
    target.mCameraFragmentRoot = null;
  }
}
