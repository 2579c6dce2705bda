package com.soldaza.customer;

/**
 * Declared as a field type in ViewPacks, which lists its packs through an ArrayAdapter instead;
 * nothing builds or calls this class.
 */
public class view_pack_adapter {
}
