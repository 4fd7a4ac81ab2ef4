// Android build glue for Maven, run by gmavenplus in the `initialize` phase.
//  0. the app's sources are gathered into target/app-src (see the pom's app.sources / app.excludes).
//  1. every resolved AAR (transitively, any scope) is unpacked to target/aar/<g>-<a>-<v>/ and the Maven
//     artifact is re-pointed at its classes.jar (+ libs/*.jar) so kotlin-maven-plugin, javac and
//     surefire see it on the class path (no other Maven hacks needed: Maven resolves once per build).
//  2. the shaded kotlin-android-extensions compiler plugin is un-shaded for kotlin-maven-plugin
//     (which runs the non-embeddable kotlin-compiler).
//  3. aapt (Debian, v1) compiles the app res dirs (property android.resDirs) + all AAR res into target/android/resources.ap_ and
//     generates R.java for the app package; every AAR package gets an R.java built from its R.txt.
//  4. Robolectric's com/android/tools/test_config.properties is written into target/test-classes.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def basedir = project.basedir
def target = new File(project.build.directory)
def props = project.properties
def t0 = System.currentTimeMillis()

// ---------------------------------------------------------------- 0. sources
// The app is compiled from target/app-src: the folders of src/main/java named in <app.sources> (all of it
// when the list is empty), less <app.excludes>, plus every stand-in folder stubs/<name> except those named in
// <app.testStubs> (the backend and device stand-ins: test source roots). Files are copied only when they changed.
def lines = { String key -> (props[key] ?: '').readLines()*.trim().findAll { it && !it.startsWith('#') } }
def includes = lines('app.sources')
def excludes = lines('app.excludes')
def appSrc = new File(target, 'app-src')
def wanted = [:]   // relative path -> source file
def javaRoot = new File(basedir, 'src/main/java')
def matches = { String rel, List<String> pats -> pats.any { p -> rel == p || rel.startsWith(p.endsWith('/') ? p : p + '/') } }
javaRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = javaRoot.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if ((includes.isEmpty() || matches(rel, includes)) && !matches(rel, excludes)) wanted[rel] = f
}
def stubs = new File(basedir, 'stubs')
def testStubs = lines('app.testStubs')
if (stubs.isDirectory()) stubs.eachDir { d ->
    if (d.name in testStubs) return
    d.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
        def rel = d.toPath().relativize(f.toPath()).toString().replace('\\', '/')
        if (wanted.containsKey(rel)) throw new RuntimeException("stubs/${d.name}/${rel} clashes with another source file")
        wanted[rel] = f
    }
}
appSrc.mkdirs()
appSrc.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = appSrc.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (!wanted.containsKey(rel)) f.delete()
}
wanted.each { rel, f ->
    def out = new File(appSrc, rel)
    if (!out.exists() || out.lastModified() != f.lastModified() || out.length() != f.length()) {
        out.parentFile.mkdirs()
        java.nio.file.Files.copy(f.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                java.nio.file.StandardCopyOption.COPY_ATTRIBUTES)
    }
}
new File(target, 'app-src-files.txt').text = wanted.keySet().sort().join('\n') + '\n'
testStubs.each { n -> def d = new File(stubs, n); if (d.isDirectory()) project.addTestCompileSourceRoot(d.path) }

// ---------------------------------------------------------------- 1. AARs
def aarRoot = new File(target, 'aar')
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true

def unzip = { File zip, File dir ->
    def zf = new ZipFile(zip)
    try {
        zf.entries().each { ZipEntry e ->
            def f = new File(dir, e.name)
            if (!f.canonicalPath.startsWith(dir.canonicalPath)) return
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << zf.getInputStream(e) }
        }
    } finally { zf.close() }
}

def resolved = new LinkedHashSet(project.artifacts)   // this mojo resolves scope=test => everything
def extraArtifacts = []
def libraries = []   // [package, resDir]
resolved.each { a ->
    if (a.type != 'aar') return
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        new File(dir, '.patches').text = patchAarRes(new File(dir, 'res')).join('\n')
        stamp.text = a.file.path
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {               // resource-only AAR: give Maven an empty jar
        new ZipOutputStream(new FileOutputStream(classes)).close()
    }
    a.file = classes
    a.artifactHandler = jarHandler
    def libs = new File(dir, 'libs')
    if (libs.isDirectory()) {
        libs.listFiles().findAll { it.name.endsWith('.jar') }.sort().each { j ->
            def x = new DefaultArtifact(a.groupId, a.artifactId, a.versionRange, a.scope, 'jar',
                    'libs-' + j.name.replace('.jar', ''), jarHandler)
            x.file = j
            x.resolved = true
            extraArtifacts << x
        }
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = new groovy.xml.XmlSlurper().parse(manifest).@package.text()
    def res = new File(dir, 'res')
    if (pkg && res.isDirectory() && res.list().length > 0) libraries << [pkg, res, a.scope]
}
// android-all (provided, for compiling against the Android API) embeds Kotlin 1.9 *.kotlin_module
// files that kotlinc 1.7 rejects: compile against a copy without them (Robolectric still loads
// the untouched jar from the local repository at test time).
resolved.findAll { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }.each { a ->
    def copy = new File(target, "android/${a.artifactId}-${a.version}-compile.jar")
    if (!copy.exists() || copy.lastModified() < a.file.lastModified()) {
        copy.parentFile.mkdirs()
        java.nio.file.Files.copy(a.file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING)
        def fs = java.nio.file.FileSystems.newFileSystem(copy.toPath(), (ClassLoader) null)
        try {
            java.nio.file.Files.list(fs.getPath('/META-INF')).iterator().findAll { it.toString().endsWith('.kotlin_module') }
                    .each { java.nio.file.Files.delete(it) }
        } finally { fs.close() }
    }
    a.file = copy
}
// kotlinc 1.7 refuses *.kotlin_module metadata newer than 1.8 anywhere on its class path. Test-only
// deps (Robolectric 4.18: androidx.test monitor, test-parameter-injector, ...) carry 1.9/2.x: give the
// compilers copies without those module files (only top-level-function lookup in those jars is lost).
def moduleVersion = { byte[] b ->
    def d = new DataInputStream(new ByteArrayInputStream(b)); int n = d.readInt()
    (0..<n).collect { d.readInt() }
}
resolved.findAll { it.scope in ['test', 'provided'] && it.file?.name?.endsWith('.jar') && !it.groupId.startsWith('org.jetbrains.kotlin') }.each { a ->
    def zf = new ZipFile(a.file)
    def tooNew = zf.entries().findAll { it.name.startsWith('META-INF/') && it.name.endsWith('.kotlin_module') }.findAll { e ->
        def v = moduleVersion(zf.getInputStream(e).readAllBytes())
        v.size() >= 2 && (v[0] > 1 || (v[0] == 1 && v[1] > 8))
    }*.name
    zf.close()
    if (!tooNew) return
    def copy = new File(target, "android/kotlin-stripped/${a.groupId}-${a.artifactId}-${a.version}${a.classifier ? '-' + a.classifier : ''}.jar")
    if (!copy.exists() || copy.lastModified() < a.file.lastModified()) {
        copy.parentFile.mkdirs()
        java.nio.file.Files.copy(a.file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING)
        def fs = java.nio.file.FileSystems.newFileSystem(copy.toPath(), (ClassLoader) null)
        try { tooNew.each { java.nio.file.Files.delete(fs.getPath(it)) } } finally { fs.close() }
    }
    a.file = copy
}
new File(target, 'android').mkdirs()
new File(target, 'android/aar-patches.txt').text = aarRoot.listFiles().findAll { new File(it, '.patches').exists() }.sort()
        .collect { d -> "== ${d.name}\n" + new File(d, '.patches').text }.join('\n') + '\n'
if (extraArtifacts) {
    resolved.addAll(extraArtifacts)
    project.setResolvedArtifacts(resolved)
}

// aapt v1 (Android 10 framework) cannot digest some newer resource constructs: patch the unpacked copy.
// Public android:attr names known to framework-res.apk (API 29); newer ones (lStar, ...) are stripped.
@groovy.transform.Field Set<String> frameworkAttrs = null
Set<String> frameworkAttrs() {
    if (frameworkAttrs == null) {
        def p = new ProcessBuilder('aapt', 'dump', 'resources', project.properties['android.jar']).start()
        frameworkAttrs = new HashSet<String>()
        p.inputStream.eachLine('UTF-8') { l ->
            def m = l =~ /spec resource 0x\w+ android:attr\/(\w+): flags=0x40000000/
            if (m.find()) frameworkAttrs << m.group(1)
        }
        p.waitFor()
        if (frameworkAttrs.size() < 1000) throw new RuntimeException("aapt dump of framework-res.apk failed")
    }
    return frameworkAttrs
}

List<String> patchAarRes(File res) {
    def notes = []
    if (!res.isDirectory()) return notes
    // resource dirs qualified for API > 29 reference things framework-res.apk (API 29) lacks
    res.eachDir { d ->
        def m = d.name =~ /-v(\d+)(-|$)/
        if (m.find() && (m.group(1) as int) > 29) { d.deleteDir(); notes << "removed dir ${d.name}" }
    }
    def known = frameworkAttrs()
    // aapt2 <macro> (material >= 1.6): inline every @macro/x reference, drop the definitions
    def macros = [:]
    res.eachDir { d ->
        if (!d.name.startsWith('values')) return
        d.eachFile { f ->
            if (!f.name.endsWith('.xml')) return
            def s = f.getText('UTF-8')
            if (!s.contains('<macro')) return
            (s =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { all, n, v -> macros[n] = v.trim() }
            f.setText(s.replaceAll(/(?s)\s*<macro\s+name="[^"]+"\s*>.*?<\/macro>/, ''), 'UTF-8')
        }
    }
    if (macros) {
        notes << "inlined ${macros.size()} <macro>s"
        def expand = { String v -> int guard = 0
            while (v.startsWith('@macro/') && guard++ < 20) v = macros[v.substring(7)] ?: v
            v }
        res.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def s = f.getText('UTF-8')
            if (!s.contains('@macro/')) return
            f.setText(s.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> expand('@macro/' + n) }, 'UTF-8')
        }
    }
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def s = f.getText('UTF-8')
        def p = s
        if (f.parentFile.name.startsWith('values')) {
            p = p.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')      // aapt2-only shorthand
                 .replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*<\/dimen>/,           // percent <dimen> (material 1.9)
                             '<item name="$1" type="dimen" format="fraction">$2</item>')
                 .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"') // can't re-type android: attrs
                 .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
            // declare-styleable entry for an unknown android attr -> app attr "android_X": R keeps the field
            // Styleable_android_X that library code reads (it just never has a value)
            p = p.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { all, n ->
                if (!known.contains(n)) notes << "${f.parentFile.name}/${f.name}: styleable attr android:${n} -> android_${n}"
                known.contains(n) ? all : "<attr name=\"android_${n}\" format=\"reference|string|color|float|dimension|integer|boolean\"/>"
            }
            // style items for unknown android attrs
            p = p.replaceAll(/(?s)<item\s+name="android:(\w+)"\s*>.*?<\/item>/) { all, n ->
                if (!known.contains(n)) notes << "${f.parentFile.name}/${f.name}: dropped style item android:${n}"
                known.contains(n) ? all : '' }
        } else {
            p = p.replace('"@id/', '"@+id/')        // aapt v1 has no forward references to ids declared later
            p = p.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n ->
                if (!known.contains(n)) notes << "${f.parentFile.name}/${f.name}: dropped attribute android:${n}"
                known.contains(n) ? all : '' }
        }
        if (p != s) { f.setText(p, 'UTF-8'); notes << "patched ${f.parentFile.name}/${f.name}" }
    }
    return notes
}

// ---------------------------------------------------------------- 2. un-shade kotlin-android-extensions
def kaeIn = new File(target, 'kae/kotlin-android-extensions-shaded.jar')
def kaeOut = new File(props['kae.jar'])
if (!kaeOut.exists() || kaeOut.lastModified() < kaeIn.lastModified()) {
    def unshade = { byte[] b ->
        def inp = new DataInputStream(new ByteArrayInputStream(b))
        def bos = new ByteArrayOutputStream()
        def out = new DataOutputStream(bos)
        out.writeInt(inp.readInt()); out.writeShort(inp.readUnsignedShort()); out.writeShort(inp.readUnsignedShort())
        int n = inp.readUnsignedShort(); out.writeShort(n)
        for (int i = 1; i < n; i++) {
            int tag = inp.readUnsignedByte(); out.writeByte(tag)
            switch (tag) {
                case 1: out.writeUTF(inp.readUTF().replace('org/jetbrains/kotlin/com/intellij/', 'com/intellij/')
                                                  .replace('org.jetbrains.kotlin.com.intellij.', 'com.intellij.')); break
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(inp.readInt()); break
                case 5: case 6: out.writeLong(inp.readLong()); i++; break
                case 7: case 8: case 16: case 19: case 20: out.writeShort(inp.readUnsignedShort()); break
                case 15: out.writeByte(inp.readUnsignedByte()); out.writeShort(inp.readUnsignedShort()); break
                default: throw new IllegalStateException("constant pool tag " + tag)
            }
        }
        out.write(inp.readAllBytes()); out.flush()
        return bos.toByteArray()
    }
    kaeOut.parentFile.mkdirs()
    def zf = new ZipFile(kaeIn)
    def zos = new ZipOutputStream(new FileOutputStream(kaeOut))
    zf.entries().each { ZipEntry e ->
        zos.putNextEntry(new ZipEntry(e.name))
        if (!e.directory) {
            byte[] b = zf.getInputStream(e).readAllBytes()
            zos.write(e.name.endsWith('.class') ? unshade(b) : b)
        }
        zos.closeEntry()
    }
    zos.close(); zf.close()
}

// ---------------------------------------------------------------- 3. aapt
def androidOut = new File(target, 'android'); androidOut.mkdirs()
def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir(); rDir.mkdirs()
def manifest = new File(basedir, 'src/main/AndroidManifest.xml')
def appPkg = new groovy.xml.XmlSlurper().parse(manifest).@package.text()
def apk = new File(androidOut, 'resources.ap_')
// Library R classes: generated below from each AAR's R.txt (only its own symbols, ids from the
// final table), like AGP does. Packages listed in <android.extraPackages> (colon-separated: e.g. the
// app's module packages) and AARs without R.txt get a full copy of the app R via --extra-packages.
def fullRPkgs = ((props['android.extraPackages'] ?: '').split(':').findAll { it } as List)
def libRPkgs = [:]   // package -> [R.txt files]
libraries.each { pkg, resDir, scope ->
    if (pkg == appPkg) return
    def rtxt = new File(resDir.parentFile, 'R.txt')
    if (rtxt.isFile()) libRPkgs.computeIfAbsent(pkg) { [] } << rtxt else fullRPkgs << pkg
}
// AARs without resources still may ship an R.txt (and code that reads R): cover them too
resolved.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    def rtxt = new File(dir, 'R.txt')
    if (!rtxt.isFile() || rtxt.length() == 0) return
    def pkg = new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    if (pkg && pkg != appPkg && !(rtxt in (libRPkgs[pkg] ?: []))) libRPkgs.computeIfAbsent(pkg) { [] } << rtxt
}
fullRPkgs = fullRPkgs.unique() - [appPkg]
libRPkgs.keySet().removeAll(fullRPkgs)
def extraPkgs = fullRPkgs
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', props['android.jar'],
          ] + ((props['android.resDirs'] ?: 'src/main/res').split(';').findAll { it.trim() }
                  .collectMany { ['-S', new File(basedir, it.trim()).path] })   // app res first = highest priority
libraries.each { cmd += ['-S', it[1].path] }
if (extraPkgs) cmd += ['--extra-packages', extraPkgs.join(':')]
def assetsDir = new File(basedir, 'src/main/assets')   // fonts the views load (Typeface.createFromAsset)
if (assetsDir.isDirectory()) cmd += ['-A', assetsDir.path]
cmd += ['-J', rDir.path, '-F', apk.path, '--output-text-symbols', androidOut.path]
new File(androidOut, 'aapt-command.txt').text = cmd.join(' ') + '\n'
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def aaptLog = proc.inputStream.getText('UTF-8')
int rc = proc.waitFor()
new File(androidOut, 'aapt.log').text = aaptLog
if (rc != 0) {
    log.error(aaptLog)
    throw new RuntimeException("aapt failed (rc=$rc), see target/android/aapt.log and aapt-command.txt")
}
// R.java per library package from its R.txt, values taken from the app's final R.txt
def table = [:]   // "type name" -> [javaType, value]
new File(androidOut, 'R.txt').eachLine('UTF-8') { l ->
    def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m.matches()) table[m.group(2) + ' ' + m.group(3)] = [m.group(1), m.group(4)]
}
int missing = 0
libRPkgs.each { pkg, rtxts ->
    def byType = new TreeMap<String, TreeMap<String, List>>()
    rtxts.each { f ->
        f.eachLine('UTF-8') { l ->
            def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
            if (!m.matches()) return
            def (jt, type, name) = [m.group(1), m.group(2), m.group(3)]
            def v = table[type + ' ' + name]
            if (v == null) { missing++; v = [jt, jt == 'int' ? '0' : '{ }'] }   // e.g. from dropped -v31 dirs
            byType.computeIfAbsent(type) { new TreeMap() }[name] = v
        }
    }
    def sb = new StringBuilder("/* generated by build-tools/android.groovy from R.txt */\npackage ${pkg};\n\npublic final class R {\n")
    byType.each { type, fields ->
        sb << "    public static final class ${type} {\n"
        fields.each { name, v -> sb << "        public static final ${v[0]} ${name} = ${v[1]};\n" }
        sb << "    }\n"
    }
    sb << "}\n"
    def out = new File(rDir, pkg.replace('.', '/') + '/R.java'); out.parentFile.mkdirs()
    out.setText(sb.toString(), 'UTF-8')
}
if (missing) log.info("android.groovy: ${missing} library R.txt symbols not in the final table (set to 0)")
project.addCompileSourceRoot(rDir.path)
// the text manifest for Robolectric (no merging of library manifests)
new File(androidOut, 'AndroidManifest.xml').text = manifest.text

// ---------------------------------------------------------------- 4. Robolectric test config
def cfgDir = new File(project.build.testOutputDirectory, 'com/android/tools'); cfgDir.mkdirs()
new File(cfgDir, 'test_config.properties').text = """\
android_resource_apk=${apk.absolutePath}
android_merged_manifest=${new File(androidOut, 'AndroidManifest.xml').absolutePath}
android_custom_package=${appPkg}
"""
log.info("android.groovy: ${libraries.size()} AAR res dirs, ${libRPkgs.size()} library R classes from R.txt, ${extraPkgs.size()} full R copies, ${System.currentTimeMillis() - t0} ms")
