/*
 * A mutable 3D float vector: Set and Add change x, y and z in place, and Length returns the
 * Euclidean norm.
 */
package com.bribevel.engine.framework;

public class Vector3
{
	public float Length()
	{
		return (float) Math.sqrt(x * x + y * y + z * z);
	}
	public void Set(float X, float Y, float Z)
	{
		x = X;
		y = Y;
		z = Z;
	}
	public void Add(float X, float Y, float Z)
	{
		x += X;
		y += Y;
		z += Z;
	}
	public float x = 0;
	public float y = 0;
	public float z = 0;
};
