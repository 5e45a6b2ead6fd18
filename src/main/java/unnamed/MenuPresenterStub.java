/*
 * Implements MenuPresenter with no behaviour. Every setup, update and state callback does nothing,
 * and every query returns null, false or 0, so a menu can hold this presenter without it showing
 * or handling anything.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;

/**
 * {@link MenuPresenter} stub implementation.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MenuPresenterStub implements MenuPresenter {

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {

    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        // No menu view is created, so callers receive null.
        return null;
    }

    @Override
    public void updateMenuView(boolean cleared) {

    }

    @Override
    public void setCallback(Callback cb) {

    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // False reports the submenu selection as not handled by this presenter.
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {

    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        // False here and in collapseItemActionView means no action view is changed by this
        // presenter.
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        // Every instance reports id 0.
        return 0;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Nothing is saved, so onRestoreInstanceState has nothing to restore.
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

    }
}
