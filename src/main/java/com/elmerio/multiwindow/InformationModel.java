/*
 * Favourite app entry, holding a package name and display label, serialized as part of the saved
 * favourites list.
 */
package com.elmerio.multiwindow;

import java.io.Serializable;

public class InformationModel implements Serializable
{

    private static final long serialVersionUID = 1L;
    public InformationModel(String pkgName, String name)
    {

        this.pkgName = pkgName;
        appLabel=name;

    }

	public String pkgName;
	public String appLabel;
}
