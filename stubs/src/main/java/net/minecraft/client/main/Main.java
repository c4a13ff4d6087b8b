// Stand-in for the game's net.minecraft.client.main.Main: the game in a window, mouse and Escape handed to the screen.
package net.minecraft.client.main;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public class Main {
    private static volatile BufferedImage frame;

    /** The one argument, if given, is the game directory (default run/). */
    public static void main(String[] args) throws InterruptedException {
        Minecraft mc = new Minecraft(new File(args.length > 0 ? args[0] : "run"));
        mc.setScreen(null);

        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) { g.drawImage(frame, 0, 0, null); }
        };
        panel.setPreferredSize(new Dimension(Minecraft.GUI_WIDTH * Minecraft.GUI_SCALE, Minecraft.GUI_HEIGHT * Minecraft.GUI_SCALE));
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                mc.mouseX = e.getX() / Minecraft.GUI_SCALE;
                mc.mouseY = e.getY() / Minecraft.GUI_SCALE;
            }

            @Override
            public void mousePressed(MouseEvent e) {
                var event = new MouseButtonEvent((double) e.getX() / Minecraft.GUI_SCALE, (double) e.getY() / Minecraft.GUI_SCALE);
                // Every press goes on as a single click from any button, since this stub detects
                // no double clicks.
                mc.execute(() -> mc.screen.mouseClicked(event, false));
            }
        };
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        panel.setFocusable(true);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent e) {
                if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) mc.execute(() -> mc.screen.keyPressed(new KeyEvent(256)));
            }
        });
        JFrame window = new JFrame("Minecraft 1.21.10");
        window.add(panel);
        window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        window.setResizable(false);
        window.pack();
        window.setVisible(true);
        panel.requestFocusInWindow();

        long last = System.nanoTime();
        while (mc.isRunning()) {
            long now = System.nanoTime();
            frame = mc.renderFrame((now - last) / 50_000_000f);
            last = now;
            panel.repaint();
            Thread.sleep(16);
        }
        System.exit(0);
    }
}
