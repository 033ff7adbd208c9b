package company.szkj.core;

/**
 * 常量接口
 */
public interface IConstant {
}
