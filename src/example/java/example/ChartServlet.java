package example;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import branorel.pro.common.NFGraph;
import branorel.pro.util.NFServletUtil;

/**
 * Serves the example's bar chart through NFServletUtil in two passes. The first request gets a
 * page whose image points back here with ?image=ID, the chart's PNG waiting in the session under
 * that ID; the second pass (that URL) gets the image bytes, once.
 * <ul>
 * <li>no parameter: the drill-down page (image, image map and the rollover script)</li>
 * <li>?tag: the &lt;img&gt; tag alone</li>
 * <li>?accessible: the accessible page (alt and title texts instead of the script)</li>
 * </ul>
 */
public class ChartServlet extends HttpServlet
{
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException
	{
		if (NFServletUtil.isSecondPass(req))
		{
			// False when the session holds no image of that ID, e.g. one that was already sent.
			if (!NFServletUtil.writeImage(req, res) && !res.isCommitted())
				res.sendError(HttpServletResponse.SC_NOT_FOUND, "No such image in this session");
			return;
		}
		NFGraph chart = ChartExample.barChart(null);
		String body;
		try
		{
			if (req.getParameter("tag") != null)
				body = NFServletUtil.getImageSrcTag(chart, req);
			else if (req.getParameter("accessible") != null)
				body = NFServletUtil.getDrillDownPage(chart, req, null, true, null, true, null, null);
			else
				body = NFServletUtil.getDrillDownPage(chart, req);
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
		res.setContentType("text/html; charset=UTF-8");
		res.getWriter().write("<!DOCTYPE html>\n<html><head><title>branorel chart</title></head><body>\n"
				+ body + "\n</body></html>\n");
	}
}
