/*
 * Draws a list of text lines and an optional picture from a URL onto a map canvas. The constructor
 * stores the lines and, when the URL is non-empty, loads and scales the picture either in an async
 * scheduler task or right away. render draws the lines first and puts the picture below them, or
 * across the whole map when there are no lines. Until loading finishes, or if it fails, image
 * stays null and only text is drawn.
 */
package melvoria.custommaps;

import melvoria.utils.Utils;

import java.awt.Image;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.map.MinecraftFont;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CombinedMapRenderer extends MapRenderer {

    List<String> texts;
    Image image;

    public CombinedMapRenderer(JavaPlugin plugin, List<String> texts, String imageUrl, boolean async) {
        this.texts = texts;

        if (imageUrl != null && !imageUrl.isEmpty()) {
            if (async) {
                new BukkitRunnable() {

                    @Override
                    public void run() {
                        loadImage(imageUrl);
                    }

                }.runTaskAsynchronously(plugin);
            } else {
                loadImage(imageUrl);
            }
        }
    }

    private void loadImage(String url) {
        try {
            // Full map size without texts, smaller image below the texts otherwise
            int size = texts.isEmpty() ? 128 : 64;
            // A size of 128 fills the whole 128x128 map, while 64 leaves room for the text above
            // it. On any exception image stays null.
            image = ImageIO.read(new URL(url)).getScaledInstance(size, size, Image.SCALE_SMOOTH);
        } catch (Exception ex) {
            Utils.error("无法加载图片 " + url + " in config.yml. 请尝试更换图片或图片服务器.");
        }
    }

    @Override
    public void render(MapView map, MapCanvas canvas, Player player) {
        int i = 1;

        for (String line : texts) {
            // Lines are drawn at x=25, starting at y=10 and moving 10 pixels down each time. With
            // three lines they sit at 10, 20 and 30, and i ends at 4.
            canvas.drawText(25, i++ * 10, MinecraftFont.Font, line);
        }

        if (image != null) {
            if (!texts.isEmpty()) {
                // With three lines i is 4, so the 64-pixel image starts at x=32, y=50, which
                // centres it across the 128-pixel width.
                canvas.drawImage(32, (i * 10) + 10, image);
            } else {
                canvas.drawImage(0, 0, image);
            }
        }
    }

}
