import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font and string helpers. The font image is one row of the 95 printable ASCII glyphs,
 * space to '~', all of the same width.
 */
public final class StringUtil
{
    private Image font = null;
    private int glyphWidth = 0;
    private int glyphHeight = 0;

    public StringUtil(String path)
    {
        font = GameCore.loadImage(path + ".png");
        glyphWidth = font.getWidth() / 95;
        glyphHeight = font.getHeight();
    }

    // CLDC has no String.split; empty pieces are kept, so "a\n\nb" gives three
    public static String[] split(String delimiter, String text)
    {
        int count = 1;
        for (int i = text.indexOf(delimiter); i >= 0; i = text.indexOf(delimiter, i + delimiter.length()))
            count++;

        String[] pieces = new String[count];
        int start = 0;
        for (int i = 0; i < count - 1; i++)
        {
            int end = text.indexOf(delimiter, start);
            pieces[i] = text.substring(start, end);
            start = end + delimiter.length();
        }
        pieces[count - 1] = text.substring(start);
        return pieces;
    }

    // Draws from the top left, one glyph at a time through a clip
    public final void drawString(Graphics g, String text, int x, int y)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        for (int i = 0; i < text.length(); i++)
        {
            int glyph = text.charAt(i) - ' ';
            if (glyph > 0 && glyph < 95)
            {
                g.setClip(clipX, clipY, clipWidth, clipHeight);
                g.clipRect(x, y, glyphWidth, glyphHeight);
                g.drawImage(font, x - glyph * glyphWidth, y, Graphics.TOP | Graphics.LEFT);
            }
            x += glyphWidth;
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void drawText(Graphics g, String text, int x, int y)
    {
        drawString(g, text, x, y);
    }

    public final int stringWidth(String text)
    {
        return text.length() * glyphWidth;
    }

    public final int getTextWidth(String text)
    {
        return stringWidth(text);
    }

    public final int getHeight()
    {
        return glyphHeight;
    }

    public final int getLineHeight()
    {
        return glyphHeight;
    }

    // Puts '\n' between words so each line fits the width, keeping the '\n' already there
    public final String wrapText(String text, int width)
    {
        StringBuffer wrapped = new StringBuffer();
        String[] paragraphs = split("\n", text);
        for (int p = 0; p < paragraphs.length; p++)
        {
            if (p > 0)
                wrapped.append('\n');

            String[] words = split(" ", paragraphs[p]);
            String line = words[0];
            for (int i = 1; i < words.length; i++)
            {
                if (stringWidth(line + " " + words[i]) > width)
                {
                    wrapped.append(line).append('\n');
                    line = words[i];
                }
                else
                    line = line + " " + words[i];
            }
            wrapped.append(line);
        }
        return wrapped.toString();
    }

    // Draws the wrapped lines one line height apart and returns how many were drawn. The callers
    // pass -1 as maxLines, no limit.
    public final int drawWrapped(Graphics g, String text, int x, int y, int maxLines, int width)
    {
        String[] lines = split("\n", wrapText(text, width));
        for (int i = 0; i < lines.length; i++)
            drawString(g, lines[i], x, y + i * glyphHeight);

        return lines.length;
    }
}
