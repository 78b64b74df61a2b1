/*
 * A serializable subclass of ResultNomalBase that adds no members of its own.
 */
package cn.com.daltator.moonreport.track.api;

import cn.com.daltator.moonreport.api.model.ResultNomalBase;

import java.io.Serializable;

public class ResultBase extends ResultNomalBase implements Serializable{
}
