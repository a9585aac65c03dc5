/*
 * Static reflection helpers that pick a class loader, load and type-check classes, and search
 * annotations through interfaces, meta-annotations and superclasses. They also scan a package on
 * the class path, in jars or in directories, for concrete classes, gather declared methods up a
 * hierarchy and find fields in superclasses. Another group reads a type argument from a generic
 * field or superclass type. findAllAnnotationClass builds on findAllClasses, getAllDeclaredMethods
 * on doWithMethods, and both generic lookups on genericType. The only shared state is the logger.
 */
package com.gardatra.fishnet.utils;

import com.google.common.base.Preconditions;
import com.gardatra.fishnet.utils.io.DirectoryScanner;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Reflections {

	public static final String JAR_PREFIX = "jar:";

	static final Logger logger = LoggerFactory.getLogger(Reflections.class);

	private Reflections() {
	}

	/**
	 * Prefers the calling thread's context loader; any Throwable from reading it is ignored, and a
	 * null result falls back to the loader of this class.
	 */
	public static ClassLoader getDefaultClassLoader() {
		ClassLoader cl = null;
		try {
			cl = Thread.currentThread().getContextClassLoader();
		} catch (Throwable ex) {
		}
		if (cl == null) {
			// No thread context class loader -> use class loader of this
			// class.
			cl = Reflections.class.getClassLoader();
		}
		return cl;
	}

	/**
	 * The unchecked cast lets the caller choose E; Preconditions throws IllegalArgumentException
	 * naming both classes when the loaded class is neither parent nor a subtype of it.
	 */
	public static <E> Class<E> findClass(String className, Class parent) {
		Class clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
		}
		Preconditions.checkArgument(parent.isAssignableFrom(clazz), "["
				+ className + "] body is not type: " + parent.getName());
		return clazz;
	}

	/**
	 * Search order is the class's own annotation, then each interface recursively, then the
	 * annotations on the class, then the superclass chain up to but excluding Object; null means
	 * nothing matched anywhere.
	 */
	public static <T extends Annotation> T findAnnotation(Class<?> clazz,
			Class<T> annotationType) {
		Preconditions.checkNotNull(clazz, "class must not be null");
		T annotation = clazz.getAnnotation(annotationType);
		if (annotation != null) {
			return annotation;
		}

		// Check interfaces, then meta-annotations
		for (Class curr : clazz.getInterfaces()) {
			annotation = findAnnotation(curr, annotationType);
			if (annotation != null) {
				return annotation;
			}
		}
		// Annotation types skip this step, so meta-annotations are searched only one level deep;
		// annotations such as @Retention annotate themselves and would otherwise recurse without
		// end.
		if (!Annotation.class.isAssignableFrom(clazz)) {
			for (Annotation ann : clazz.getAnnotations()) {
				annotation = findAnnotation(ann.annotationType(),
						annotationType);
				if (annotation != null) {
					return annotation;
				}
			}
		}

		Class<?> superClass = clazz.getSuperclass();
		// Interfaces and Object have a null superclass, and Object itself carries nothing to
		// search, so the walk stops here.
		if (superClass == null || superClass == Object.class) {
			return null;
		}
		return findAnnotation(superClass, annotationType);
	}

	/**
	 * Only direct annotations count, on concrete classes of the package itself and not its
	 * subpackages; the HashSet keeps no order.
	 */
	public static Set<Class> findAllAnnotationClass(String packageName,
			Class<? extends Annotation> annotationType) throws Exception {
		Class[] classes = findAllClasses(packageName, false);
		Set<Class> annotationClasses = new HashSet<>(classes.length);
		for (Class clazz : classes) {
			Annotation annotation = clazz.getAnnotation(annotationType);
			if (annotation != null) {
				annotationClasses.add(clazz);
			}
		}

		return annotationClasses;
	}

	/**
	 * @param isDeep
	 *            whether classes in sub packages are included
	 */
	public static Class[] findAllClasses(String packageName, final boolean isDeep)
			throws Exception {
		// Dots become slashes ("com.foo" gives "com/foo") and every class path entry holding that
		// path is scanned, so a package split across jars and directories is gathered from each.
		List<Class> classes = new ArrayList<>(30);
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		Enumeration<URL> resources = cl.getResources(packageName.replaceAll(
				"\\.", "/"));
		while (resources.hasMoreElements()) {
			URL url = resources.nextElement();
			String urlPath = url.toExternalForm();
			logger.debug("pkg[{}] path: {}", packageName, urlPath);
			List<String> fileNames = new ArrayList<>();
			// A jar URL looks like "jar:file:/x.jar!/com/foo": the part before '!' without "jar:"
			// locates the jar, the part after is the package path inside it.
			if (urlPath.startsWith(JAR_PREFIX) && urlPath.contains("!")) {
				String[] split = urlPath.split("!");
				URL jar = new URL(split[0].substring(JAR_PREFIX.length()));
				ZipInputStream zip = new ZipInputStream(jar.openStream());
				try {
					// "/com/foo" loses its leading slash and becomes "com.foo".
					String prefix = split[1].substring(1).replace("/", ".");
					ZipEntry entry;
					while ((entry = zip.getNextEntry()) != null) {
						if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
							// The regex drops everything from the first '$', which includes ".class".
							// "com/foo/A.class" gives the file name "A.class", while "com/foo/A$B.class" gives
							// "com.foo.A", which no longer ends with ".class" and is skipped: nested
							// classes are left out. The prefix is matched with its '.', so a sibling
							// package like "com.foobar" does not match.
							String className = entry.getName().replaceAll("[$].*",
									"").replace('/', '.');
							if (className.startsWith(prefix + ".") && className.endsWith(".class")) {
								// Cuts the package and its dot, so "com.foo.bar.B.class" under
								// package "com.foo" gives "bar.B.class".
								String classFileName = className.substring(packageName.length() + 1);
	                            if (isDeep){
	                                fileNames.add(classFileName);
	                            }else{
	                                // Without isDeep only names with exactly two parts survive:
	                                // "A.class" is kept, "bar.B.class" from a subpackage is
	                                // dropped.
	                                String[] parts = classFileName.split("\\.");
	                                if (parts.length == 2) {
	                                    fileNames.add(classFileName);
	                                }
	                            }

							}
						}
					}
				} finally {
					zip.close();
				}
			} else {
				File file = new File(new URI(url.toExternalForm()));
				DirectoryScanner scanner = new DirectoryScanner(file);
				if (!isDeep) {
					scanner.deep(1);
				}
				// The +1 skips the separator after the package directory, so
				// ".../com/foo/bar/B.class" yields "bar.B.class" once slashes become dots.
				final int basePathLength = file.getAbsolutePath().length() + 1;

				scanner.suffix(".class").scan(new DirectoryScanner.FilePredicate() {
					@Override
					public boolean apply(File f) {
						if (f.isFile()) {
							String classFileName = f.getAbsolutePath().substring(basePathLength)
									.replaceAll("/", ".");
							fileNames.add(classFileName);
						}
						return true;
					}
				});
			}

			for (String classFileName : fileNames) {
				// Removing six characters strips ".class"; Class.forName initializes each class,
				// and a class that cannot be loaded ends the whole scan with
				// ClassNotFoundException.
				Class clazz = Class.forName(packageName + "."
						+ classFileName.substring(0, classFileName.length() - 6));
				if (!clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
					classes.add(clazz);
				}
			}
		}
		return classes.toArray(new Class[classes.size()]);
	}


	/**
	 * A class's own methods come first, then each superclass's, including private and static ones;
	 * an overridden method appears once per class that declares it.
	 */
	public static Method[] getAllDeclaredMethods(Class clazz) {
		List<Method> methods = new ArrayList<>(16);
		doWithMethods(clazz, methods);
		return methods.toArray(new Method[methods.size()]);
	}
	
	public static <E> E create(Class<E> clazz) throws Exception {
		Preconditions.checkNotNull(clazz, "class is null for instance");
		return clazz.newInstance();
	}

	/**
	 * Walks from clazz toward Object, excluding Object; the nearest declaring class wins, so a
	 * shadowing field hides the parent's, and null is returned when no class declares the name.
	 */
	public static Field getAccessibleField(Class clazz, String fieldName) {
		// make the field accessible
		Field declaredField = null;
		for (Class<?> superClass = clazz; superClass != Object.class; superClass = superClass.getSuperclass()) {
			try {
				declaredField = superClass.getDeclaredField(fieldName);
				declaredField.setAccessible(true);
				break;
			} catch (NoSuchFieldException e) {
				// NOTE: Field is normally located on the super class so
				// traversing is needed
				// keep looping
			}
		}
		return declaredField;

	}

	public static Class getFieldGenericType(Field field) {
		return getFieldGenericType(field, 0);
	}

	/**
	 * A field typed List<String> gives String.class at index 0; a raw List, List<T> or
	 * List<List<String>> gives Object.class.
	 */
	public static Class getFieldGenericType(Field field, int index) {
		return genericType(field.getGenericType(), index);
	}

	public static Class getSuperClassGenericType(Class clazz) {
		return getSuperClassGenericType(clazz, 0);
	}

	/**
	 * For class Dao extends Base<User>, index 0 gives User.class; a class with a non-generic
	 * superclass gives Object.class.
	 */
	public static Class getSuperClassGenericType(Class clazz, int index) {
		return genericType(clazz.getGenericSuperclass(), index);
	}

	/**
	 * Object.class stands in for a non-parameterized type, an index outside the argument array,
	 * and an argument that is not a plain Class, such as a type variable, wildcard or nested
	 * parameterized type.
	 */
	static Class genericType(Type genType, int index) {
		Class c;
		if (!(genType instanceof ParameterizedType)) {
			c = Object.class;
		} else {
			Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
			if (index >= params.length || index < 0) {
				c = Object.class;
			} else {
				if (!(params[index] instanceof Class)) {
					c = Object.class;
				} else {
					c = (Class) params[index];
				}
			}
		}
		return c;
	}

    static void doWithMethods(Class clazz, List<Method> all){
		// Keep backing up the inheritance hierarchy.
		Method[] methods = clazz.getDeclaredMethods();
        Collections.addAll(all, methods);
		// Superclasses are followed down to Object, which is left out; the interface branch runs
		// only when clazz itself is an interface, so interfaces a class implements are not
		// visited.
		if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class) {
			doWithMethods(clazz.getSuperclass(),all);
		}
		else if (clazz.isInterface()) {
			for (Class ifs : clazz.getInterfaces()) {
				doWithMethods(ifs,all);
			}
		}
	}
	
}
