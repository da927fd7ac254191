/*
 * Ties MainActivity's tab bar, toolbar, drawer layout and navigation view fields to the views with
 * matching ids, and clears them later. bind looks each view up through the ButterKnife finder and
 * casts it to the field's type. unbind sets the same four fields back to null, so the fields hold
 * views only between the two calls.
 */
package com.microblink.photomath.main;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.microblink.photomath.R;
import com.microblink.photomath.main.common.view.TabBar;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used only in the finder's error when a required view is absent or
    // has the wrong type.
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.drawer, "field 'mNavigation'");
    target.mNavigation = finder.castView(view, R.id.drawer, "field 'mNavigation'");
    view = finder.findRequiredView(source, R.id.navigation_view, "field 'mNavigationView'");
    target.mNavigationView = finder.castView(view, R.id.navigation_view, "field 'mNavigationView'");
  }

  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mToolbar = null;
    target.mNavigation = null;
    target.mNavigationView = null;
  }
}
