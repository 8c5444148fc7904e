package com.ralletor.util.lang;

/**
 * Reflection helpers.
 */
public class ReflectionUtils
{
	/**
	 * Creates an object of a class through its constructor without parameters. The class is
	 * looked up in the class loader of the current thread (it may see plugin jars), then in the
	 * one of the program.
	 *
	 * @param className the fully qualified class name
	 * @return the new object
	 * @throws Exception the class is not found, has no such constructor, or the constructor fails
	 */
	public static Object createInstanceOf(String className) throws Exception
	{
		Class<?> c = null;
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		if (context != null)
		{
			try
			{
				c = Class.forName(className, true, context);
			}
			catch (ClassNotFoundException e)
			{
				// not there: try the program's class loader below
			}
		}
		if (c == null)
		{
			c = Class.forName(className);
		}
		return c.getDeclaredConstructor().newInstance();
	}
}
