// Stand-in: Minecraft's chat colours.
package net.minecraft;

public enum ChatFormatting { GRAY, AQUA }
