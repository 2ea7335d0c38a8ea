/*
 * Keeps one system tray icon for the application and rebuilds its popup menu in the current
 * language; the menu's single item exits the JVM. The icon is created on the first successful
 * rebuild and reused afterwards, and each later rebuild only replaces the tooltip and the menu.
 */
package com.sf.framework.uishell;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.util.system.FinalField;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;

/**
 * <pre>
 * 功能说明：系统托盘图标及其菜单（当前语言）
 * </pre>
 */
public class ClientTray {

    private static ClientTray instance;

    /** 托盘图标 */
    private TrayIcon trayIcon;

    /**
     * Created lazily; the method is synchronized so concurrent first calls share one instance.
     */
    public static synchronized ClientTray getInstance() {
        if (instance == null) {
            instance = new ClientTray();
        }
        return instance;
    }

    /**
     * 按当前语言重建托盘菜单，不支持托盘时不做任何事
     */
    public synchronized void rebuildPopupMenu() {
        if (GraphicsEnvironment.isHeadless() || !SystemTray.isSupported()) {
            return;
        }
        // A fresh menu is built each time so the exit label follows the current language.
        PopupMenu popupMenu = new PopupMenu();
        MenuItem exitItem = new MenuItem(GlobeResourceProvider.getMessage("tray.exit"));
        exitItem.addActionListener(e -> System.exit(0));
        popupMenu.add(exitItem);
        try {
            if (trayIcon == null) {
                // A plain 16x16 red square serves as the icon, and auto size scales it to the
                // tray.
                BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.getGraphics();
                graphics.setColor(Color.RED);
                graphics.fillRect(0, 0, 16, 16);
                trayIcon = new TrayIcon(image);
                trayIcon.setImageAutoSize(true);
                SystemTray.getSystemTray().add(trayIcon);
            }
            trayIcon.setToolTip(FinalField.getWindowtitle());
            trayIcon.setPopupMenu(popupMenu);
        } catch (AWTException e) {
            // Clearing the icon makes the next rebuild try to add it to the tray again.
            trayIcon = null;
        }
    }
}
