// Stand-in for SystemUI (stubs/test: the host program is not here). Only what the module's
// SystemUI hooks reach: the status and navigation bar view classes, made at run time with ASM
// under the names that the module looks up, each with the no-argument member that it hooks; a
// context whose resources answer the ids of the bars' inner views and the status_background
// drawable; and the bars laid out as the hooks read them.
package com.android.systemui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import unnamed.FrameworkClassNames;
import unnamed.ResourceNames;
import unnamed.ViewMethodNames;

public final class SystemUiStandIn {
    public static final String PACKAGE = "com.android.systemui";
    /** The colour of SystemUI's status_background drawable (a translucent bar's background). */
    public static final int STATUS_BACKGROUND_COLOR = 0x66000000;
    /**
     * The status bar, then the navigation bar: the indices of its class name, of its hooked
     * member's name and of its inner view's resource name, then that view's id.
     */
    private static final int[][] BARS = {{12, 15, 1, 0x7f0d0001}, {10, 18, 2, 0x7f0d0002}};
    private static final int STATUS_BACKGROUND = 0x7f020001;

    /** The loader that Xposed hands the module for SystemUI's package. */
    public final ClassLoader classLoader = new BarClassLoader(SystemUiStandIn.class.getClassLoader());
    /** SystemUI's context: the application's, with SystemUI's resources. */
    private final Context context;

    public SystemUiStandIn(Context application) {
        Resources base = application.getResources();
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                for (int[] bar : BARS) {
                    if (name.equals(ResourceNames.getName(bar[2]))) {
                        return bar[3];
                    }
                }
                if ("status_background".equals(name) && "drawable".equals(type) && PACKAGE.equals(defPackage)) {
                    return STATUS_BACKGROUND;
                }
                return super.getIdentifier(name, type, defPackage);
            }

            @Override
            public Drawable getDrawable(int id, Theme theme) {
                return id == STATUS_BACKGROUND ? new ColorDrawable(STATUS_BACKGROUND_COLOR) : super.getDrawable(id, theme);
            }
        };
        context = new ContextWrapper(application) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** A status bar: its contents view holds the icons. */
    public FrameLayout statusBar() throws ReflectiveOperationException {
        return bar(BARS[0]);
    }

    /** A navigation bar: its buttons view holds back, home and recents. */
    public FrameLayout navigationBar() throws ReflectiveOperationException {
        return bar(BARS[1]);
    }

    /** The bar's member that the module hooks, which SystemUI calls. */
    public Method hookedMember(FrameLayout bar) throws NoSuchMethodException {
        int member = bar.getClass().getName().equals(FrameworkClassNames.getClassName(BARS[0][0])) ? BARS[0][1] : BARS[1][1];
        return bar.getClass().getDeclaredMethod(ViewMethodNames.getMethodName(member));
    }

    private FrameLayout bar(int[] bar) throws ReflectiveOperationException {
        FrameLayout view = (FrameLayout) classLoader.loadClass(FrameworkClassNames.getClassName(bar[0]))
                .getConstructor(Context.class).newInstance(context);
        LinearLayout inner = new LinearLayout(context);
        inner.setId(bar[3]);
        for (int i = 0; i < 3; i++) {
            inner.addView(new ImageView(context));
        }
        view.addView(inner);
        return view;
    }

    /** Makes each bar class on request: a FrameLayout with a constructor from a context. */
    private static final class BarClassLoader extends ClassLoader {
        BarClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            for (int[] bar : BARS) {
                if (name.equals(FrameworkClassNames.getClassName(bar[0]))) {
                    byte[] code = barClass(name, ViewMethodNames.getMethodName(bar[1]));
                    return defineClass(name, code, 0, code.length);
                }
            }
            throw new ClassNotFoundException(name);
        }

        /** The member overrides the view's own where the view has one, and then calls it. */
        private static byte[] barClass(String name, String member) {
            String parent = Type.getInternalName(FrameLayout.class);
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, name.replace('.', '/'), null, parent, null);
            MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "(Landroid/content/Context;)V", null, null);
            init.visitCode();
            init.visitVarInsn(Opcodes.ALOAD, 0);
            init.visitVarInsn(Opcodes.ALOAD, 1);
            init.visitMethodInsn(Opcodes.INVOKESPECIAL, parent, "<init>", "(Landroid/content/Context;)V", false);
            init.visitInsn(Opcodes.RETURN);
            init.visitMaxs(0, 0);
            init.visitEnd();
            Method inherited = inherited(member);
            String descriptor = inherited == null ? "()V" : Type.getMethodDescriptor(inherited);
            int access = inherited != null && Modifier.isProtected(inherited.getModifiers()) ? Opcodes.ACC_PROTECTED : Opcodes.ACC_PUBLIC;
            MethodVisitor method = writer.visitMethod(access, member, descriptor, null, null);
            method.visitCode();
            if (inherited != null) {
                method.visitVarInsn(Opcodes.ALOAD, 0);
                method.visitMethodInsn(Opcodes.INVOKESPECIAL, parent, member, descriptor, false);
            }
            method.visitInsn(Type.getReturnType(descriptor).getOpcode(Opcodes.IRETURN));
            method.visitMaxs(0, 0);
            method.visitEnd();
            writer.visitEnd();
            return writer.toByteArray();
        }

        private static Method inherited(String member) {
            for (Class<?> type = FrameLayout.class; type != null; type = type.getSuperclass()) {
                try {
                    Method method = type.getDeclaredMethod(member);
                    if (!Modifier.isPrivate(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())) {
                        return method;
                    }
                } catch (NoSuchMethodException e) {
                    // Not declared here: look further up.
                }
            }
            return null;
        }
    }
}
