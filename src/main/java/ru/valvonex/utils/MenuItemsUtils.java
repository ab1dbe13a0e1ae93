package ru.valvonex.utils;

import android.content.res.Resources;
import android.support.annotation.IdRes;
import android.view.Menu;
import android.view.MenuItem;

public final class MenuItemsUtils {

    // для ширины экрана < 600 показывается не больше 4-х иконок
    private static final int MENU_WIDTH_2_ICONS = 360;
    private static final int MENU_WIDTH_3_ICONS = 500;
    private static final int MENU_WIDTH_4_ICONS = 600;

    /**
     * Определяет, размещается ли menuItem в разделе overflow (конечно this is a hack)
     * Недостаток: не учитывает поддержку viewport android, только для экранов <600dp показывает не более 4-х иконок
     *
     * @param resources  ресурсы
     * @param menu       меню
     * @param menuItemId ид проверяемого пункта
     * @return находится ли в разделе overflow
     */
    public static boolean isInOverFlowMenu(final Resources resources, final Menu menu, final @IdRes int menuItemId) {
        // screenWidthDp is in dp, so the width thresholds above are dp values as well.
        final float width = resources.getConfiguration().screenWidthDp;
        int maxIcons;
        if (width < MENU_WIDTH_2_ICONS) {
            maxIcons = 2;
        } else if (width < MENU_WIDTH_3_ICONS) {
            maxIcons = 3;
        } else if (width < MENU_WIDTH_4_ICONS) {
            maxIcons = 4;
        } else {
            maxIcons = 5;
        }

        // Only visible items compete for action bar slots, so hidden ones are not counted.
        int size = 0;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) size++;
        }

        if (size <= maxIcons) {
            return false;
        } else {
            // не знаю сколько точно пунктов будут в разделе overflow
            // надо определить, стоит ли пункт в пределах maxIcons - 1, чтобы он не влез в overflow
            int count = 0;
            for (int i = 0; i < menu.size(); i++) {
                final MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    if (item.getItemId() == menuItemId) {
                        // One slot is left for the overflow button itself. At 400dp, maxIcons is
                        // 3, and with 5 visible items only the first 2 visible stay as icons.
                        if (count < maxIcons - 1) {
                            return false;
                        }
                    }
                    count++;
                }
            }
        }

        // This is also reached when the id is absent or hidden and the visible items exceed
        // maxIcons.
        return true;
    }
}
