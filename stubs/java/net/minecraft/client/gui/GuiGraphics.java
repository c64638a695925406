// Stand-in for Minecraft's GuiGraphics: paints fills, text and texture PNGs from the classpath into a BufferedImage.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GuiGraphics {
    private static final Map<ResourceLocation, BufferedImage> TEXTURES = new HashMap<>();
    private static final java.awt.Font TEXT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage target) {
        this.graphics = target.createGraphics();
        this.graphics.setFont(TEXT_FONT);
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(x(Math.min(minX, maxX)), y(Math.min(minY, maxY)), Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (dropShadow) {
            graphics.setColor(new Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true));
            graphics.drawString(text, x(x) + 1, y(y) + 9);
        }
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x(x), y(y) + 8);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height, int textureWidth,
            int textureHeight) {
        blit(atlasLocation, x, y, width, height, uOffset, vOffset, width, height, textureWidth, textureHeight);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int width, int height, float uOffset, float vOffset, int uWidth,
            int vHeight, int textureWidth, int textureHeight) {
        BufferedImage texture = TEXTURES.computeIfAbsent(atlasLocation, GuiGraphics::readTexture);
        // A texture that cannot be read draws nothing here, where the real game draws its
        // missing-texture pattern.
        if (texture == null) {
            return;
        }
        double scaleU = texture.getWidth() / (double) textureWidth;
        double scaleV = texture.getHeight() / (double) textureHeight;
        graphics.drawImage(texture, x(x), y(y), x(x + width), y(y + height), (int) (uOffset * scaleU), (int) (vOffset * scaleV),
                (int) ((uOffset + uWidth) * scaleU), (int) ((vOffset + vHeight) * scaleV), null);
    }

    private static BufferedImage readTexture(ResourceLocation location) {
        try (InputStream input = GuiGraphics.class.getResourceAsStream("/assets/" + location.namespace() + "/" + location.path())) {
            return input == null ? null : ImageIO.read(input);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Applies only the pose's translation; scale and rotation pushed on the pose stack are
     * ignored, unlike the real class, which transforms by the whole matrix.
     */
    private int x(int x) {
        Matrix4f matrix = pose.last().pose();
        return Math.round(x + matrix.m30());
    }

    private int y(int y) {
        Matrix4f matrix = pose.last().pose();
        return Math.round(y + matrix.m31());
    }
}
