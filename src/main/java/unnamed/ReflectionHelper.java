/*
 * Static facade that forwards each type and class query to one shared TypeReflector, chosen once
 * in the static initializer. It uses Kotlin's full reflection factory when that class can be
 * loaded and instantiated, and a plain TypeReflector otherwise.
 */
package unnamed;

public class ReflectionHelper {
  public static final TypeReflector reflectionFactory;
  public static final KClassRef[] emptyKClasses;

  public static TypeRef typeOf(ClassToken classToken){
    return reflectionFactory.typeOf(classToken);
  }

  public static KClassRef kotlinClass(Class type) {
    return reflectionFactory.kotlinClass(type);
  }

  public static ParameterizedClassRef kotlinClassWithArgs(Class type) {
    // The second argument is always an empty string.
    return reflectionFactory.kotlinClassWithArgs(type,"");
  }

  public static String renderTypeName(TypeToken typeToken) {
    return reflectionFactory.renderTypeName(typeToken);
  }

  public static String renderType(TypeVariableToken variableToken) {
    return reflectionFactory.renderType(variableToken);
  }

  static {
    TypeReflector temp = null;
    try {
      // Any of the four caught failures, including a loaded class that is not a TypeReflector,
      // leaves temp null.
      temp = (TypeReflector) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
    } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
      // full reflection is unavailable; the default factory is used instead
    }
    reflectionFactory = (temp == null)? new TypeReflector() : temp;
    emptyKClasses = new KClassRef[0];
  }

}
