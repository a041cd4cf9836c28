// What the arouter-register Gradle plugin does at build time, for the Maven build: ARouter 1.5.2's
// LogisticsCenter.loadRouterMap() is empty in the jar, and ARouter.init otherwise looks for its route classes by
// scanning the APK's dex files (there are none under Robolectric). This writes, into loadRouterMap, one
// register("<class>") call for each ARouter$$Root$$*, ARouter$$Providers$$* and ARouter$$Interceptors$$* class in
// <classes dir>/com/alibaba/android/arouter/routes, so that init registers them without a scan.
// Run after compiling: java -cp asm.jar build/ARouterRegister.java <classes dir>. The method is rewritten whole,
// so running it again gives the same result.
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ARouterRegister {
    private static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";

    public static void main(String[] args) throws Exception {
        File classes = new File(args[0]);
        List<String> names = new ArrayList<>();
        String[] files = new File(classes, "com/alibaba/android/arouter/routes").list();
        Arrays.sort(files == null ? new String[0] : files);
        for (String file : files == null ? new String[0] : files) {
            if (file.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$[^$]+\\.class")) {
                names.add("com.alibaba.android.arouter.routes." + file.substring(0, file.length() - 6));
            }
        }
        File center = new File(classes, CENTER + ".class");
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(Files.readAllBytes(center.toPath())).accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
                if (!name.equals("loadRouterMap")) {
                    return super.visitMethod(access, name, desc, sig, exceptions);
                }
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, exceptions);
                mv.visitCode();
                mv.visitInsn(Opcodes.ICONST_0);
                mv.visitFieldInsn(Opcodes.PUTSTATIC, CENTER, "registerByPlugin", "Z");
                for (String className : names) {
                    mv.visitLdcInsn(className);
                    mv.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                }
                mv.visitInsn(Opcodes.RETURN);
                mv.visitMaxs(1, 0);
                mv.visitEnd();
                return null;
            }
        }, 0);
        Files.write(center.toPath(), writer.toByteArray());
        System.out.println("ARouterRegister: loadRouterMap registers " + names);
    }
}
