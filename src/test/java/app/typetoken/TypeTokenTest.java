/*
 * Checks that an anonymous TypeToken subclass captures its generic argument. The token must equal
 * one built from the same parameterized type with Gson's type helper, and must print that type. A
 * raw subclass has no argument to read, so creating it must throw.
 */
package app.typetoken;

import static org.junit.Assert.assertEquals;

import com.google.gson.internal.$Gson$Types;

import java.util.List;

import org.junit.Test;

public class TypeTokenTest {
    @Test
    public void readsTheTypeArgument() {
        TypeToken<List<String>> token = new TypeToken<List<String>>() {};
        assertEquals(List.class, token.getRawType());
        assertEquals(TypeToken.of($Gson$Types.newParameterizedTypeWithOwner(null, List.class, String.class)), token);
        assertEquals("java.util.List<java.lang.String>", token.toString());
    }

    @Test(expected = RuntimeException.class)
    @SuppressWarnings("rawtypes")
    public void aRawSubclassIsRefused() {
        new TypeToken() {};
    }
}
