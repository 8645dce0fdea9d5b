package cn.yunzhisheng.a;

/**
 * Stand-in for the speech SDK's error object (obfuscated name kept as the app uses it); the
 * recogniser stand-in hears what it is handed and reports no errors.
 */
public class b
{
}
