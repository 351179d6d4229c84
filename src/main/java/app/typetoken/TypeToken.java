/*
 * Represents a full generic type, type arguments included. It is built either from an anonymous
 * subclass such as new TypeToken<List<String>>() {} or from a Type or Class through of. The type
 * is canonicalized with Gson's internal helpers, its raw class is extracted and its hash is stored
 * once at construction. equals compares the canonical types, so tokens for the same type are equal
 * however they were made.
 */
package app.typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TypeToken<T> {
    final Class<? super T> rawType;
    final Type runtimeType;
    // Stored once, since the type never changes after construction.
    final int hash;

    /**
     * Derives the represented type from the type argument of an anonymous subclass.
     */
    protected TypeToken() {
        runtimeType = getSuperclassTypeParameter(getClass());
        rawType = (Class<? super T>) $Gson$Types.getRawType(runtimeType);
        hash = runtimeType.hashCode();
    }

    TypeToken(Type type) {
        // checkNotNull rejects a null type before canonicalizing.
        runtimeType = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        rawType = (Class<? super T>) $Gson$Types.getRawType(runtimeType);
        hash = runtimeType.hashCode();
    }

    public static <T> TypeToken<T> of(Class<T> type) {
        return new TypeToken<T>(type);
    }

    public static TypeToken<?> of(Type type) {
        return new TypeToken(type);
    }

    /**
     * Returns the type from super class's type parameter in {@link $Gson$Types#canonicalize canonical form}.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A plain Class here means the subclass gave no type argument, as with a raw new
        // TypeToken() {}.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the first type argument is used.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType() {
        return runtimeType;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                && $Gson$Types.equals(runtimeType, ((TypeToken<?>) o).runtimeType);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(runtimeType);
    }
}
