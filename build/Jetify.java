import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step (run by android.sh as `java build/Jetify.java DIR`): the SmartRefreshLayout AARs on
 * Maven Central (2.0.5 to 2.1.0) are compiled against the old android.support classes, which
 * are not on the class path; what Jetifier does in a Gradle build is done here for the class
 * files under DIR: the android.support names they use are rewritten, in the constant pool, to
 * their AndroidX names. Files without such names are left as they are, so a second run changes
 * nothing.
 */
public class Jetify {
    private static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    };
    /** A support name starts a string or follows a descriptor's 'L' or a generic signature's '<'/';'. */
    private static final Pattern NAME = Pattern.compile("(^|[L;<(\\[])(android/support/[A-Za-z0-9_/$]+)");

    public static void main(String[] args) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(Path.of(args[0]))) {
            files = s.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path f : files) {
            byte[] in = Files.readAllBytes(f);
            byte[] out = rewrite(in);
            if (out != null) Files.write(f, out);
        }
    }

    private static String map(String s) {
        Matcher m = NAME.matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String name = m.group(2);
            for (String[] e : MAP) {
                if (name.startsWith(e[0])) { name = e[1] + name.substring(e[0].length()); break; }
            }
            m.appendReplacement(b, Matcher.quoteReplacement(m.group(1) + name));
        }
        m.appendTail(b);
        return b.toString();
    }

    /** Returns the rewritten class file, or null when it holds no android.support name. */
    private static byte[] rewrite(byte[] in) throws IOException {
        if (!new String(in, StandardCharsets.ISO_8859_1).contains("android/support/")) return null;
        DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(in));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(in.length + 256);
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeInt(d.readInt());            // magic
        o.writeShort(d.readUnsignedShort()); // minor
        o.writeShort(d.readUnsignedShort()); // major
        int count = d.readUnsignedShort();
        o.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = d.readUnsignedByte();
            o.writeByte(tag);
            switch (tag) {
                case 1 -> {
                    String s = d.readUTF();
                    String t = map(s);
                    changed |= !t.equals(s);
                    o.writeUTF(t);
                }
                case 3, 4 -> o.writeInt(d.readInt());
                case 5, 6 -> { o.writeLong(d.readLong()); i++; }
                case 7, 8, 16, 19, 20 -> o.writeShort(d.readUnsignedShort());
                case 9, 10, 11, 12, 17, 18 -> { o.writeShort(d.readUnsignedShort()); o.writeShort(d.readUnsignedShort()); }
                case 15 -> { o.writeByte(d.readUnsignedByte()); o.writeShort(d.readUnsignedShort()); }
                default -> throw new IOException("constant pool tag " + tag);
            }
        }
        if (!changed) return null;
        d.transferTo(o);
        o.flush();
        return bytes.toByteArray();
    }
}
